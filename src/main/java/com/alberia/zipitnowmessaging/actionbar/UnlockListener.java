/*
 * Handles a failure reported for one account session. When the failure concerns the same session
 * instance it was built for, it dismisses the loading dialog allowing state loss, unregisters
 * itself from the dispatcher and broadcasts an unlock cancel. Failures for other sessions are
 * ignored.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Credentials;

import java.util.List;

final class UnlockListener extends DeviceCommandHandler {

	final AccountSession account;
	final LoadingDialog dialog;
	final MessageDispatcher listenerHub;
	final Activity activity;
	
	UnlockListener(final AccountSession account,
			final LoadingDialog dialog,
			final MessageDispatcher listenerHub,
			final Activity activity) {
		this.account = account;
		this.dialog = dialog;
		this.listenerHub = listenerHub;
		this.activity = activity;
	}
	
	@Override
	public synchronized void onFailed(AccountSession account,
			FailureType errorCode, Credentials credentials,
			AmazonCredentials amazonCredentials, String amazonEndpoint,
			String amazonBucketName, String amazonCloudFrontName,
			List<String> tempSessionCookies) {
		// Reference equality is used, so only the exact session object passed to the constructor
		// qualifies.
		if (this.account == account) {
			dialog.dismissAllowingStateLoss();
			// Unregistering here means a later failure for the same session finds no listener.
			listenerHub.unregister(this);
			UnlockActivity.sendCancelBroadcast(activity);
		}
	}
	
	
}
