/*
 * Callback for a logoff subscription request. On success it marks the account session as
 * subscribed to logoff; on failure it only logs the cause and leaves the flag as it was.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;

class AccountSubscriptionCallback implements Callback<Boolean> {
	final MessageService service;
	final AccountSession account;

	AccountSubscriptionCallback(MessageService service, AccountSession account) {
		this.service = service;
		this.account = account;
	}

	@Override
	public void onSuccess(Boolean result) {
		this.account.setSubscribedLogoff(true);
	}

	@Override
	public void onFailure(@org.jetbrains.annotations.NotNull Throwable caught) {
		MessageService.LOG.error(caught);
	}
}
