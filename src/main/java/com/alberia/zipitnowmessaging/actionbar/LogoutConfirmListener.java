/*
 * OK-button handler that opens a LogoutProgressDialog for the confirmation dialog's account. It
 * shows it through the same fragment manager, tagged with the progress dialog's class name.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener {

    final LogoutConfirmDialog dialog;

    LogoutConfirmListener(LogoutConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogoutProgressDialog.newInstance(this.dialog.account).show(
                this.dialog.getFragmentManager(),
                LogoutProgressDialog.class.getName());
    }
}
