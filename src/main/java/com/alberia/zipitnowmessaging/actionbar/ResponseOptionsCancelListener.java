/*
 * Cancelling the response-options picker only removes that dialog. The callback is not called, so
 * no option set is chosen.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class ResponseOptionsCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    ResponseOptionsCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.responseOptionsDialog);
    }
}
