/*
 * Error handler for an RxJava attachment chain. It logs the failure and shows a long toast, then
 * still opens the share intent for the recipient with a null Uri, carrying the suggested
 * recipients list.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;

final class AttachmentErrorHandler implements rx.functions.Action1<Throwable> {

    final Activity activity;
    final String recipient;
    final ArrayList<String> recipients;

    AttachmentErrorHandler(Activity activity, String recipient, ArrayList<String> recipients) {
        this.activity = activity;
        this.recipient = recipient;
        this.recipients = recipients;
    }

    @Override
    public void call(Throwable t) {
        ConversationActivity.LOG.error(t.getMessage(), t);
        Toast.makeText(activity, "Unable to add attachment", Toast.LENGTH_LONG).show();

        // The intent is built on the application instance but started from the stored activity.
        Intent intent = ConversationActivity.shareIntent(Zipit.getInstance(), recipient, null, null)
                .putExtra("suggested_recipients", recipients);
        activity.startActivity(intent);
    }
}
