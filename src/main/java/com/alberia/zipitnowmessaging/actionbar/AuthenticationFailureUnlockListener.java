/*
 * Handles the Unlock button of AuthenticationFailureDialog. It reads the typed password and shows
 * a LogonProgressDialog for the dialog's account.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class AuthenticationFailureUnlockListener implements DialogInterface.OnClickListener {
	final AuthenticationFailureDialog passwordDialog;

	AuthenticationFailureUnlockListener(
			final AuthenticationFailureDialog passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	// Launch a logon dialog 
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String password = passwordDialog.passwordField.getText().toString();
		
		LogonProgressDialog progressDialog = LogonProgressDialog
				.newInstance(passwordDialog.account, password);
		// The target fragment and request code are passed on, so the logon result reaches the
		// fragment that opened the password dialog.
		progressDialog.setTargetFragment(
				passwordDialog.getTargetFragment(),
				passwordDialog.getTargetRequestCode());
		
		progressDialog.show(passwordDialog.getFragmentManager(), 
				LogonProgressDialog.class.getName());
	}
}
