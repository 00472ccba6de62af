/*
 * Cancelling the delete-page confirmation only removes that dialog. No page is deleted, and the
 * next show builds the dialog again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeletePageCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    DeletePageCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.deletePageDialog);
    }
}
