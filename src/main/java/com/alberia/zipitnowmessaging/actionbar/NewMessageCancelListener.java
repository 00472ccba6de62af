/*
 * Cancelling the new-message chooser only removes that dialog. Nothing opens, and the next show
 * builds the dialog again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class NewMessageCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    NewMessageCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.newMessageDialog);
    }
}
