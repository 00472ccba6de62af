/*
 * Callback for the firmware subscription. On success it stores the server's Boolean as the
 * account's firmware subscribed flag and logs a rejection. On failure it logs the cause and sets
 * the flag to false, so an unconfirmed subscription counts as not subscribed.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;

class FirmwareSubscribeCallback implements Callback<Boolean> {
	final SubscriptionManager owner;
	final AccountSession account;

	FirmwareSubscribeCallback(SubscriptionManager owner, AccountSession account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onSuccess(Boolean subscribeAllowed) {
        boolean isSubscribed = subscribeAllowed.booleanValue();
        this.account.setSubscribedFirmware(isSubscribed);
		if(!isSubscribed){
			SubscriptionManager.log.error("Firmware subscribe rejected");
		}
	}

	@Override
	public void onFailure(@org.jetbrains.annotations.Nullable Throwable caught) {
		SubscriptionManager.log.error("Unable to subscribe to firmware", caught);
		this.account.setSubscribedFirmware(false);
	}
}
