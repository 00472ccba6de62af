/*
 * Cancelling the priority picker only removes that dialog. The callback is not called, so the
 * current priority stays.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

final class PriorityCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    PriorityCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(ActionBarDialogs.priorityDialog);
    }
}
