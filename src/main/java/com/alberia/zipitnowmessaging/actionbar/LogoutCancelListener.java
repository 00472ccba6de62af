/*
 * Negative-button handler for the logout confirmation. It sends the cancel broadcast through
 * UnlockActivity, using the activity of the owning dialog fragment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class LogoutCancelListener implements android.content.DialogInterface.OnClickListener {

    final LogoutConfirmDialog dialog;

    LogoutCancelListener(LogoutConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnlockActivity.sendCancelBroadcast(this.dialog.getActivity());
    }
}
