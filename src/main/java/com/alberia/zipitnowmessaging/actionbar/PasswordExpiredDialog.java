/*
 * Stores a message, cac, username, current password and two tokens in the fragment arguments, then
 * shows the message with a single Change Password button. PasswordExpiredClickListener reads the
 * stored values back through the package-private getters when that button is pressed. Because the
 * values live in the arguments bundle, they stay available when the fragment is recreated.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Presents a simple dialog with one button that opens a ChangePasswordDialog in an
 * expired password message.
 * 
 */
public class PasswordExpiredDialog extends DialogFragment {
	
	/**
	 * Keys into the arguments bundle. Each getter reads back the value that newInstance stored
	 * under the same key.
	 */
	private static final String MESSAGE_KEY = "message";
	private static final String CAC_KEY = "cac";
	private static final String USERNAME_KEY = "username";
	private static final String CURRENT_PASSWORD_KEY = "currentPassword";
	private static final String DEVICE_TOKEN_KEY = "deviceToken";
	private static final String AUTH_TOKEN_KEY = "authToken";
	
	public static PasswordExpiredDialog newInstance(final String message, final String cac,
			final String username, final String currentPassword,
			final String authToken, final String deviceToken) {
		PasswordExpiredDialog dialog = new PasswordExpiredDialog();
	  
		Bundle args = new Bundle();
		args.putString(MESSAGE_KEY, message);
		args.putString(CAC_KEY, cac);
		args.putString(USERNAME_KEY, username);
		args.putString(DEVICE_TOKEN_KEY, deviceToken);
		args.putString(CURRENT_PASSWORD_KEY, currentPassword);
		args.putString(AUTH_TOKEN_KEY, authToken);

		dialog.setArguments(args);

           return dialog;	
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle("Password Expired");
		builder.setMessage(getMessage());
		builder.setPositiveButton("Change Password", new PasswordExpiredClickListener(this));
	
		return builder.create();
	}

	/**
	 * Each getter returns exactly what the caller passed to newInstance, so a null passed in comes
	 * back as null.
	 */
	String getCac() {
		return getArguments().getString(CAC_KEY);
	}

	String getUsername() {
		return getArguments().getString(USERNAME_KEY);
	}

	String getDeviceToken() {
		return getArguments().getString(DEVICE_TOKEN_KEY);
	}

	String getCurrentPassword() {
		return getArguments().getString(CURRENT_PASSWORD_KEY);
	}

	String getAuthToken() {
		return getArguments().getString(AUTH_TOKEN_KEY);
	}
	
	String getMessage() {
		return getArguments().getString(MESSAGE_KEY);
	}
}
