/*
 * Reloads a message list when accounts are added, removed, fail or change lock state, holding the
 * fragment only weakly.
 */
package com.alberia.zipitnowmessaging.actionbar;

import java.lang.ref.WeakReference;
import java.util.List;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.request.Credentials;

class FragmentRefreshListener extends DeviceCommandHandler {

	/**
	 * The weak reference lets the fragment be collected while this handler is still registered;
	 * refresh then does nothing.
	 */
	private final WeakReference<MessageListFragment> fragmentRef;

	public FragmentRefreshListener(MessageListFragment fragment) {
		fragmentRef = new WeakReference<MessageListFragment>(fragment);
	}

	@Override
	public void onAccountAdded(AccountSession account) {
		refresh();
	}

	@Override
	public void onFailed(AccountSession account, FailureType failureType, Credentials creds, AmazonCredentials amazonCredentials, String email, String password, String region, List<String> deviceList) {
		refresh();
	}

	@Override
	public void onLockChanged(AccountSession account, LockReason reason) {
		refresh();
	}

	@Override
	public void onAccountRemoved(AccountSession account) {
		refresh();
	}

	private void refresh() {
		MessageListFragment fragment = fragmentRef.get();
		if (fragment != null) {
			fragment.reloadMessages();
		}
	}

}
