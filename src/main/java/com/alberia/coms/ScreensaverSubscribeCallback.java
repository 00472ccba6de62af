/*
 * Callback for the screensaver subscription. The server's Boolean answer becomes the account's
 * screensaver subscribed flag. An accepted subscription also enables the account in
 * MessageService, unlike the email, wifi and firmware callbacks. A rejection only logs, and a
 * failure logs and sets the flag to false.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;

class ScreensaverSubscribeCallback implements Callback<Boolean> {
	final SubscriptionManager owner;
	final AccountSession account;

	ScreensaverSubscribeCallback(SubscriptionManager owner, AccountSession account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onSuccess(Boolean subscribeAllowed) {
        boolean isSubscribed = subscribeAllowed.booleanValue();
        this.account.setSubscribedScreenSaver(isSubscribed);
		if(isSubscribed){
			MessageService.enableAccount(this.account);
		} else {
			SubscriptionManager.log.error("Screensaver subscribe rejected");
		}
	}

	@Override
	public void onFailure(@org.jetbrains.annotations.Nullable Throwable caught) {
		SubscriptionManager.log.error("Unable to subscribe to screensaver settings", caught);
		this.account.setSubscribedScreenSaver(false);
	}
}
