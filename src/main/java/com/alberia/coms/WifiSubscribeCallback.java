/*
 * Callback for the wifi access point subscription. The server's Boolean answer becomes the
 * account's wifi subscribed flag, and a rejection is logged. A failed request also sets the flag
 * to false.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;

class WifiSubscribeCallback implements Callback<Boolean> {
	final SubscriptionManager owner;
	final AccountSession account;

	WifiSubscribeCallback(SubscriptionManager owner, AccountSession account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onSuccess(Boolean subscribeAllowed) {
		// The result must be non-null, because unboxing a null Boolean throws
		// NullPointerException.
		boolean isSubscribed = subscribeAllowed.booleanValue();
		this.account.setSubscribedWifi(isSubscribed);
		if(!isSubscribed){
			SubscriptionManager.log.error("WiFi AP subscribe rejected");
		}
	}

	@Override
	public void onFailure(@org.jetbrains.annotations.Nullable Throwable caught) {
		SubscriptionManager.log.error("Unable to subscribe to wifi settings", caught);
		//If we cannot confirm their subscribe then we assume they are not
		this.account.setSubscribedWifi(false);
	}
}
