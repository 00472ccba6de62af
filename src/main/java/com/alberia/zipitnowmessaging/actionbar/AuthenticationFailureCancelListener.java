/*
 * Handles the Cancel button of AuthenticationFailureDialog by sending UnlockActivity's cancel
 * broadcast from the dialog's activity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class AuthenticationFailureCancelListener implements DialogInterface.OnClickListener {
	final AuthenticationFailureDialog passwordDialog;

	AuthenticationFailureCancelListener(final AuthenticationFailureDialog passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UnlockActivity.sendCancelBroadcast(passwordDialog.getActivity());
	}
}
