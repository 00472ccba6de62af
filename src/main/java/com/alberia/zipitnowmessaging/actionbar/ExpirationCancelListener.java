/*
 * Cancelling the expiration picker only removes that dialog. The callback is not called, so no
 * expiration is chosen.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class ExpirationCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    ExpirationCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.expirationDialog);
    }
}
