/*
 * Tapping No on the delete-contact confirmation only removes that dialog, so the contact stays and
 * the next show rebuilds the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteContactNoListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DeleteContactNoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        activity.removeDialog(ActionBarDialogs.deleteContactDialog);
    }
}
