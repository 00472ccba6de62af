/*
 * Tapping No on the delete-request confirmation only removes that dialog. The request stays, and
 * the next show builds the dialog again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class DeleteRequestNoListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DeleteRequestNoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        activity.removeDialog(ActionBarDialogs.deleteRequestDialog);
    }
}
