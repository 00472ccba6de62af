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
		if (credentials.accountCode.equalsIgnoreCase(owner.username) &&
			credentials.username.equalsIgnoreCase(owner.serverName)) {
			switch (status) {
				// Ignored
				case PROVISIONING:
					break;
				case NON_PROVISIONING:
					owner.resume();
					owner.onAccountStateChanged(account, status, credentials, amazonCredentials, topic);
					break;
				default:
					// suppress any more messages
					owner.resume();
					owner.onServiceFailure(status, message, language, topic);
					break;
			}
		}
	}
}
