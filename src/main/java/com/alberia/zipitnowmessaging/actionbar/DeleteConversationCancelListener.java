/*
 * Cancelling the delete-conversation confirmation only removes that dialog, so the conversation
 * stays and the next show rebuilds the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteConversationCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    DeleteConversationCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.deleteConversationDialog);
    }
}
