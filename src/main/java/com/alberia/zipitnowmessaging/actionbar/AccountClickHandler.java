/*
 * Turns an account lock state into the matching dialog on a target fragment and, once a password
 * dialog returns, logs the account back in with the new password. onStatusChanged picks the dialog
 * by LockReason. loginWithNewPassword reads the result Intent and updates the cached
 * AccountSession. It then hands the session to the dispatcher's handler and shows a progress
 * dialog, registering an UnlockListener on the dispatcher alongside it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.zipitnowmessaging.actionbar.settings.ChangePasswordDialog;

class AccountClickHandler implements AccountStatusListener {
	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger
			.getLogger(AccountClickHandler.class);

	/**
	 * Fragment and request code given to the password dialogs as their target, so their results
	 * reach that fragment with this code.
	 */
	private final Fragment targetFragment;
	private final int requestCode;

	public AccountClickHandler(Fragment activity, int requestCode) {
		this.targetFragment = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onStatusChanged(AccountSession account, LockReason state) {
		AuthenticationFailureDialog dialog;
		// PASSWORD and ADMIN both show AuthenticationFailureDialog; ADMIN adds the account's lock
		// message and uses its own tag. EXPIRED opens ChangePasswordDialog with the current
		// credentials and both trailing flags true. INACTIVE shows UnlockDialog with no target
		// fragment, so no result comes back here. Any other state does nothing.
		switch (state) {
		case PASSWORD:
			dialog = AuthenticationFailureDialog.newInstance(account);
			dialog.setTargetFragment(targetFragment, requestCode);
			dialog.show(targetFragment.getFragmentManager(),
					"password-validate");
			break;
		case EXPIRED:
			ChangePasswordDialog changeDialog = ChangePasswordDialog
					.newInstanceWithOptions(account.getCac(),
							account.getUsername(), account.getPassword(),
							account.getZipitSecurityToken(),
							account.getDeviceToken(),
							true, true);
			changeDialog.setTargetFragment(targetFragment, requestCode);
			changeDialog.show(targetFragment.getFragmentManager(),
					"password-change");
			break;
		case ADMIN:
			dialog = AuthenticationFailureDialog.newInstance(account,
					account.getLockMessage());
			dialog.setTargetFragment(targetFragment, requestCode);
			dialog.show(targetFragment.getFragmentManager(),
					"admin-password-validate");
			break;
		case INACTIVE:
			UnlockDialog unlockDialog = UnlockDialog.newInstance(account);
			unlockDialog.show(targetFragment.getFragmentManager(), "unlock");
			break;
		default:
			break;
		}
	}

	/**
	 * Expects data to carry the cac, username and newPassword extras. The password is replaced on
	 * the cached account before the handler's onSessionReady receives it. If the account cannot be
	 * found, the error is only logged and no dialog or listener is set up.
	 */
	public static void loginWithNewPassword(Activity activity, Intent data,
			ItemCache accountManager, FragmentManager fm) {
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		String cac = data.getStringExtra(UnlockActivity.EXTRA_CAC);
		String username = data.getStringExtra(UnlockActivity.EXTRA_USERNAME);
		String newPassword = data.getStringExtra("newPassword");
		try {
			AccountSession account = accountManager.getOrLoad(cac, username);
			account.setPassword(newPassword);
			((PageListener)dispatcher.getHandler()).onSessionReady(account);
			// The progress dialog and UnlockListener are set up only while the activity is not
			// finishing; the handler has already received the account either way.
			if (!activity.isFinishing()) {
				LoadingDialog dialog = LoadingDialog.newCancelableDialog(
						"Logging in...", false);
				dialog.show(fm, "logging-in");
				dispatcher.register(new UnlockListener(account, dialog,
						dispatcher, activity));
			}
		} catch (ItemNotFoundException e) {
			LOG.error(e.getMessage(), e);
		}

	}
}
