package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

/**
 * Simple dialog fragment that allows the password for an expired session to be entered, or
 * for the user to forcibly log out.
 * 
 */
public class AuthenticationFailureDialog extends DialogFragment {

	private static final String MESSAGE_KEY = "message";
	private static final String ACCOUNT_KEY = "account";
	private static final Logger LOG = Logger.getLogger(AuthenticationFailureDialog.class);
	EditText passwordField;	
	AccountSession account;
	
	/**
	 * Creates a dialog to present a failure message if a required logon
	 * fails for any particular account.  
	 * @param account The account for which the logon failed.
	 * @return A dialog appropriate for presentation to prompt the user to
	 * give a new password.
	 */
	public static AuthenticationFailureDialog newInstance(final AccountSession account) {
		// With an empty message, the formatted text begins with a space that the trim removes,
		// leaving "Please enter your password…".
		return newInstance(account, "");
	}
	
	/**
	 * Creates a dialog to present a failure message if a required logon
	 * fails for any particular account.  
	 * @param account The account for which the logon failed.
	 * @param message An additional message to display.
	 * @return A dialog appropriate for presentation to prompt the user to
	 * give a new password.
	 */
	public static AuthenticationFailureDialog newInstance(final AccountSession account, final String message) {
		AuthenticationFailureDialog dialog = new AuthenticationFailureDialog();
		  
		Bundle args = new Bundle();
		// The account is stored by getItemId(), the same value onCreate passes to getById.
		args.putLong(ACCOUNT_KEY, account.getItemId());
		args.putString(MESSAGE_KEY, message);
	
		dialog.setArguments(args);
		// Back and outside touches do not dismiss this dialog. The back key is handled by
		// AuthenticationFailureKeyListener instead.
		dialog.setCancelable(false);
		
		return dialog;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the account cannot be found, the dialog dismisses itself and account stays null.
		try {
			account = Zipit.getInstance().getAccountManager().getById(getArguments().getLong(ACCOUNT_KEY));
		} catch (ItemNotFoundException e) {
			dismiss();
			LOG.error(e.getMessage(), e);
		}
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		if (account == null) {
			return super.onCreateDialog(savedInstanceState);
		}
		final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		
		View view = layoutInflater.inflate(R.layout.authentication_failure_layout, null);
		
		// For example, message "Session expired." with name "A" and region "B" gives: Session
		// expired. Please enter your password for the "A-B" account:
		String message = String.format("%s Please enter your password for the \"%s-%s\" account:", 
				getMessage(), account.getUsername(), account.getCac()).trim();
		
		TextView titleView = (TextView) view.findViewById(R.id.authenticationFailure_summary);
		titleView.setText(message);
		
		// The field is package-visible so the unlock listener can read the typed password at click
		// time.
		passwordField = (EditText) view.findViewById(R.id.authenticationFailure_password);
		
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, and the input method may ignore it.
		imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(account.getUsername() + "-" + account.getCac() + " Locked");
		builder.setView(view);		
		builder.setPositiveButton("Unlock", new AuthenticationFailureUnlockListener(this));
		builder.setNegativeButton("Cancel", new AuthenticationFailureCancelListener(this));
		builder.setNeutralButton("Logout", new AuthenticationFailureLogoutListener(this));
		builder.setOnKeyListener(new AuthenticationFailureKeyListener(this));

		return builder.create();
	}

	String getMessage() {
		return getArguments().getString(MESSAGE_KEY);
	}
	
	
}
