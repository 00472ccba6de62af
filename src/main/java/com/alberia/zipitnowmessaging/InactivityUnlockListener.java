/*
 * Handles the unlock button on the inactivity lock screen. If the activity's validate flag is set,
 * the typed password goes to a LogonProgressDialog for a new logon. Otherwise it is compared with
 * the account's stored password. A match restarts the lock timer, resumes background work, reports
 * the account and finishes with RESULT_OK.
 */
package com.alberia.zipitnowmessaging;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.alberia.coms.account.MessageDispatcher;

import java.util.Date;

class InactivityUnlockListener implements View.OnClickListener {
	
	final InactivityLockActivity activity;

	InactivityUnlockListener(
			InactivityLockActivity inactivityLockActivity) {
		activity = inactivityLockActivity;
	}
	
	@Override
	public void onClick(View v) {
		String password = activity.passwordField.getEditableText().toString();
		if (activity.validate) {
			// Relogon to validate the password
			com.alberia.zipitnowmessaging.actionbar.LogonProgressDialog
				.newInstance(activity.account, password)
				.show(activity.getSupportFragmentManager(), com.alberia.zipitnowmessaging.actionbar.LogonProgressDialog.class.getName());
		}
		else {
			// Check the password against the stored one
			if (activity.account.getPassword().length() > 0 && activity.account.getPassword().equals(password)) {
				// This point is reached only when the stored password is non-empty and equals the
				// typed one, so an empty stored password can never unlock here. The lock timeout
				// is counted again from now.
				activity.account.setLockTimeoutStart(new Date());
				Zipit.getInstance().startBackgroundWork();
				// Send a heartbeat for the account
				MessageDispatcher
					.getInstance()
					.getHandler2()
					.accountUpdated(activity.account);
				
				ActivityLifecycle.setStopped(false);
			
				// The result is set before finish so the caller receives RESULT_OK. A wrong
				// password leaves the screen open and shows a toast.
				activity.setResult(Activity.RESULT_OK);
				
				Zipit.showPageIfNeeded(ActivityLifecycle.getActivity());
				
				activity.finish(); // unlock
			}
			else {
				// fail
				Toast.makeText(activity, "Incorrect Password", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
