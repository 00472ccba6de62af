/*
 * Handles the Change Password button of PasswordExpiredDialog. It opens a ChangePasswordDialog
 * filled from the cac, username, current password and two tokens stored in that dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

import com.alberia.zipitnowmessaging.actionbar.settings.ChangePasswordDialog;

class PasswordExpiredClickListener implements DialogInterface.OnClickListener {
	final PasswordExpiredDialog passwordDialog;

	PasswordExpiredClickListener(final PasswordExpiredDialog passwordDialog) {
		this.passwordDialog = passwordDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChangePasswordDialog changePassword = ChangePasswordDialog
				.newInstanceWithOptions(passwordDialog.getCac(),
						passwordDialog.getUsername(),
						passwordDialog.getCurrentPassword(),
						passwordDialog.getAuthToken(),
						passwordDialog.getDeviceToken(), false, true);
	
		// The target fragment and request code are forwarded, so the result of the password change
		// reaches the fragment that opened the expired-password dialog.
		changePassword.setTargetFragment(passwordDialog.getTargetFragment(),
				passwordDialog.getTargetRequestCode());
		changePassword.show(passwordDialog.getFragmentManager(), "change-password");	
	}
	
}
