/*
 * Treats the back key on AuthenticationFailureDialog like its Cancel button, sending
 * UnlockActivity's cancel broadcast.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AuthenticationFailureKeyListener implements DialogInterface.OnKeyListener {
	final AuthenticationFailureDialog passwordDialog;
	
	AuthenticationFailureKeyListener(final AuthenticationFailureDialog passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the dialog's default back handling does not also
		// run. Any other key returns false and passes through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UnlockActivity.sendCancelBroadcast(passwordDialog.getActivity());
			return true;
		} else {
			return false;
		}
	}
}
