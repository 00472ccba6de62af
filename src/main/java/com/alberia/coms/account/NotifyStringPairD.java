package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;

/**
 * Dispatches two strings
 */
class NotifyStringPairD extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher3;
	final AccountSession request;
	final String first;
	final String second;
	
	NotifyStringPairD(CallbackDispatcher dispatcher3, AccountSession request, String first, String second)
	{
		// Takes the hub from the dispatcher, so this action shares the EventHub the callback
		// posted to.
		super(dispatcher3.handler);
		this.dispatcher3 = dispatcher3;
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
		// Forwards first and second in the order they were captured, to onBody on the given
		// listener.
		l.onBody(request, first, second);
	}
}
