/*
 * Holds the arguments of an onPair call so the event hub can replay them on a listener later.
 */
package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;

/**
 * Dispatches two strings
 */
class NotifyStringPair extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher6;
	final AccountSession request;
	final String first;
	final String second;
	
	NotifyStringPair(CallbackDispatcher dispatcher6, AccountSession request, String first, String second)
	{
		super(dispatcher6.handler);
		this.dispatcher6 = dispatcher6;
		this.request = request;
		this.first = first;
		this.second = second;
	}

	/*
	 * @see com.alberia.coms.account.DispatchAction#apply(com.alberia.coms.notify.api.ContactListener)
	 */
	@Override
	public void apply(ContactListener l)
	{
		// Passes first and second in the captured order; they are the same string references that
		// were given to onPair.
		l.onPair(request, first, second);
	}
}
