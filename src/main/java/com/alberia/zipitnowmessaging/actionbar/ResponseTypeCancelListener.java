/*
 * Cancelling the response-type picker only removes that dialog. The callback is not called, so no
 * response type is chosen.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class ResponseTypeCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    ResponseTypeCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.responseTypeDialog);
    }
}
