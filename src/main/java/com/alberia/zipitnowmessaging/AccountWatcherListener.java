/*
 * Filters dispatcher logon results down to the account an AccountWatcher was built for and
 * forwards them to it. Provisioning results are dropped. Any other matching result unregisters the
 * listener first, then goes to onAccountStateChanged or onServiceFailure.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Credentials;

import java.util.List;

class AccountWatcherListener extends DeviceCommandHandler {
	
	final AccountWatcher owner;

	AccountWatcherListener (AccountWatcher owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void onFailed(
		AccountSession account,
		FailureType status,
		Credentials credentials,
		AmazonCredentials amazonCredentials,
		String topic,
		String message,
		String language,
		List<String> capabilities)
	{
		// Both account code and username must match, ignoring case, so "ABC"/"Bob" matches a
		// watcher for "abc"/"bob". Results for other accounts are skipped.
		if (credentials.accountCode.equalsIgnoreCase(owner.accountCode) &&
			credentials.username.equalsIgnoreCase(owner.username)) {
			switch (status) {
				// Ignored
				case PROVISIONING:
					break;
				case NON_PROVISIONING:
					owner.unregister();
					owner.onAccountStateChanged(account, status, credentials, amazonCredentials, topic);
					break;
				default:
					// suppress any more messages
					owner.unregister();
					owner.onServiceFailure(status, message, language, topic);
					break;
			}
		}
	}
}
