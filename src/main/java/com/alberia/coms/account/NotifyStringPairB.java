package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;

/**
 * Dispatches two strings
 */
class NotifyStringPairB extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher9;
	final AccountSession request;
	final String first;
	final String second;
	
	NotifyStringPairB(CallbackDispatcher dispatcher9, AccountSession request, String first, String second)
	{
		// Takes the hub from the dispatcher, so this action shares the EventHub the callback
		// posted to.
		super(dispatcher9.handler);
		this.dispatcher9 = dispatcher9;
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
		// Forwards first and second to onPairAlt in the order captured; swapping them changes
		// what listeners receive.
		l.onPairAlt(request, first, second);
	}
}
