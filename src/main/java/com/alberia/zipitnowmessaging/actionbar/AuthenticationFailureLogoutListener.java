/*
 * Handles the Logout button of AuthenticationFailureDialog by showing a LogoutConfirmDialog for
 * the same account, on that dialog's fragment manager.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class AuthenticationFailureLogoutListener implements DialogInterface.OnClickListener {
	final AuthenticationFailureDialog passwordDialog;

	AuthenticationFailureLogoutListener(final AuthenticationFailureDialog passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LogoutConfirmDialog.newInstance(passwordDialog.account).show(
				passwordDialog.getFragmentManager(), LogoutConfirmDialog.class.getName());
	}
}
