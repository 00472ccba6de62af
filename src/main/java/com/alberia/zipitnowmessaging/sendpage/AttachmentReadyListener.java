/*
 * Rx success callback that reopens the send screen for the stored destination, with the written
 * file attached as a file uri and the stored message, starting it in a new task.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alberia.zipitnowmessaging.Zipit;

import java.io.File;

final class AttachmentReadyListener implements rx.functions.Action1<File> {
	
	final String destination, message;
	final Context context;

	AttachmentReadyListener(String dest, String msg, Context ctx) {
		destination = dest;
		message = msg;
		context = ctx;
	}

	@Override
	public void call(File file) {
		Intent intent = SendPageActivity.createShareIntent(Zipit.getInstance(), destination,
				Uri.fromFile(file), message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
