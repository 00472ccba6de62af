package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.zipitnowmessaging.Zipit;

/**
 * Failure step of the same flow: logs, tells the user, then still opens the conversation screen,
 * with no attachment.
 */
final class AttachmentErrorHandler implements rx.functions.Action1<Throwable> {

    final Activity activity;
    final String recipient;

    AttachmentErrorHandler(Activity activity, String recipient) {
        this.activity = activity;
        this.recipient = recipient;
    }

    @Override
    public void call(Throwable t) {
        ConversationActivity.LOG.error(t.getMessage(), t);
        Toast.makeText(activity, "Unable to add attachment", Toast.LENGTH_LONG).show();

        // Null Uri and null last argument mean the screen opens without an attachment.
        Intent intent = ConversationActivity.newIntent(Zipit.getInstance(), recipient, null, null);
        activity.startActivity(intent);
    }
}
