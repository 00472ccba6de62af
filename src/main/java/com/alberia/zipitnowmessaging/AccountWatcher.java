package com.alberia.zipitnowmessaging;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Credentials;

/**
 * Listens for the logon result of one account and hands it
 * to subclasses.
 */
public abstract class AccountWatcher {
	
	public AccountWatcher (String accountCode, String username) {
		this.accountCode = accountCode;
		this.username = username;
		this.listener = new AccountWatcherListener(this);
	}
	
	final String accountCode;
	final String username;
	private final AccountWatcherListener listener;

	/**
	 * Registers the listener with the dispatcher.
	 */
	private void register () {
		MessageDispatcher.getInstance().register(listener);
	}
	
	/**
	 * Register the listener with the dispatcher
	 */
	public void startListening () {
		register();
	}
	
	/**
	 * Registers the listener again, then sends the logon request.
	 */
	public void startRequest (
			String accountCode,
			String username,
			String password,
			String language,
			String topic) {
		unregister();
		register();
		
		((PageListener)MessageDispatcher
				.getInstance().getHandler())
				.onQuickAuth(
					accountCode,
					username,
					password,
					language,
					topic);
	}
	
	/**
	 * Stop listening for any callbacks
	 */
	public void stopListening () {
		unregister();
	}

	/**
	 * Removes the listener from the dispatcher.
	 */
	final void unregister () {
		MessageDispatcher.getInstance().unregister(listener);
	}
	
	/**
	 * Called for every status other than provisioning
	 * and non-provisioning.
	 */
	public abstract void onServiceFailure (
		FailureType status,
		String message,
		String language,
		String topic);

	/**
	 * Called when the logon finishes with a non-provisioning status.
	 */
	public abstract void onAccountStateChanged (
			AccountSession session,
			FailureType status,
			Credentials credentials,
			AmazonCredentials amazonCredentials,
			String topic);
}
