/*
 * Logout button handler for the unlock dialog: it does not log out itself but opens a confirmation
 * dialog for the dialog's account, tagged with that dialog's class name.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final UnlockDialog dialog;

    LogoutClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final LogoutConfirmDialog logoutConfirmDialog = LogoutConfirmDialog.newInstance(dialog.account);
        logoutConfirmDialog.show(dialog.getFragmentManager(), LogoutConfirmDialog.class.getName());
    }
}
