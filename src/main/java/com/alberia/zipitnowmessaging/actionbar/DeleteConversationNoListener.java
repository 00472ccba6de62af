/*
 * Tapping No on the delete-conversation confirmation only removes that dialog, so the conversation
 * stays and the next show rebuilds the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteConversationNoListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DeleteConversationNoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        activity.removeDialog(ActionBarDialogs.deleteConversationDialog);
    }
}
