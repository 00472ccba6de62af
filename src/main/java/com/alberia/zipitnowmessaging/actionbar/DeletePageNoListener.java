/*
 * Tapping No on the delete-page confirmation only removes that dialog. No page is deleted, and the
 * next show builds the dialog again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeletePageNoListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DeletePageNoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        activity.removeDialog(ActionBarDialogs.deletePageDialog);
    }
}
