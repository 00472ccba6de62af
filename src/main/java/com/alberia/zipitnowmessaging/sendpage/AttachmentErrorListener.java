/*
 * Rx error callback for a failed attachment import: it logs the throwable, shows a long toast, and
 * reopens the send screen for the same target with no attachment uri and no message.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.zipitnowmessaging.Zipit;

final class AttachmentErrorListener implements rx.functions.Action1<Throwable> {
	final Context context;
	final String sendTarget;

	AttachmentErrorListener(Context ctx, String target) {
		context = ctx;
		sendTarget = target;
	}

	@Override
	public void call(Throwable e) {
		SendPageActivity.log.error(e.getMessage(), e);
		Toast.makeText(context, "Unable to add attachment", Toast.LENGTH_LONG)
				.show();
		Intent intent = SendPageActivity.createShareIntent(
				Zipit.getInstance(),
				sendTarget, null, null);
		// Starting an activity from a context that is not an activity needs this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
