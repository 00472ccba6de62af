/*
 * Callback for the email-domain subscription. The server's Boolean answer becomes the account's
 * email-domain subscribed flag, and a rejection is logged. A failed request also sets the flag to
 * false.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;

class EmailSubscribeCallback implements Callback<Boolean> {
	final SubscriptionManager owner;
	final AccountSession account;

	EmailSubscribeCallback(SubscriptionManager owner, AccountSession account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onSuccess(Boolean subscribeAllowed) {
		// The result must be non-null, because unboxing a null Boolean throws
		// NullPointerException.
		boolean isSubscribed = subscribeAllowed.booleanValue();
		this.account.setSubscribedEmailDomain(isSubscribed);
		if(!isSubscribed){
			SubscriptionManager.log.error("Email subscribe rejected");
		}
	}

	@Override
	public void onFailure(@org.jetbrains.annotations.Nullable Throwable caught) {
		SubscriptionManager.log.error("Unable to subscribe to email settings", caught);
		//If we cannot confirm the subscribe they are not subscribed
		this.account.setSubscribedEmailDomain(false);
	}
}
