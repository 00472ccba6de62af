/*
 * Cancelling the delete-request confirmation only removes that dialog. The request stays, and the
 * next show builds the dialog again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteRequestCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    DeleteRequestCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.deleteRequestDialog);
    }
}
