/*
 * Holds the arguments of an onFlags call so the event hub can replay them on a listener later.
 */
package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;

/**
 * Dispatches two booleans
 */
class NotifyBooleans extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher4;
	final AccountSession request;
	final boolean folder;
	final boolean contact;
	
	NotifyBooleans(CallbackDispatcher dispatcher4, AccountSession request, boolean folder, boolean contact)
	{
		// Takes the hub from the dispatcher, so a null dispatcher throws here before any field is
		// set.
		super(dispatcher4.handler);
		this.dispatcher4 = dispatcher4;
		this.request = request;
		this.folder = folder;
		this.contact = contact;
	}

	/*
	 * @see com.alberia.coms.account.DispatchAction#apply(com.alberia.coms.notify.api.ContactListener)
	 */
	@Override
	public void apply(ContactListener l)
	{
		l.onFlags(request, folder, contact);
	}
}
