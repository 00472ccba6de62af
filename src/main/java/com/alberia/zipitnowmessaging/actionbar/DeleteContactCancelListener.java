/*
 * Cancelling the delete-contact confirmation only removes that dialog. Nothing is deleted, and the
 * next show builds the dialog again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteContactCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    DeleteContactCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.deleteContactDialog);
    }
}
