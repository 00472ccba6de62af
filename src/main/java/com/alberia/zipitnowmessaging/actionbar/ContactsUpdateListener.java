/*
 * Forwards account events from the message dispatcher to the contacts fragment as a list reload.
 */
package com.alberia.zipitnowmessaging.actionbar;

import java.util.List;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.request.Credentials;

class ContactsUpdateListener extends DeviceCommandHandler {
	
	final ContactsActionBarFragment fragment;

	ContactsUpdateListener(ContactsActionBarFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Account updates, failures, lock changes and refreshes all have the same effect, since each
	 * calls refresh.
	 */
	@Override
	public void onAccountUpdated(AccountSession account) {
		refresh();
	}

	@Override
	public void onFailed(AccountSession account, FailureType failureType,
			Credentials address, AmazonCredentials s3Credentials, String eventCategory,
			String eventAction, String eventLabel, List<String> watchListEmailAddresses) 
	{
		refresh();
	}

	@Override
	public void onLockChanged(AccountSession account, LockReason lockReason) {
		refresh();
	}

	@Override
	public void onAccountRefreshed(AccountSession account) {
		refresh();
	}
	
	/**
	 * Restarts the fragment's loader with its current filter arguments. Nothing is reloaded while
	 * the fragment is detached.
	 */
	public void refresh() {
		fragment.reloadContacts();
	}
}
