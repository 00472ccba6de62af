package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;

/**
 * Dispatches a text message
 */
class NotifyStringB extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher7;
	final AccountSession request;
	final String text;
	
	NotifyStringB(CallbackDispatcher dispatcher7, AccountSession request, String text)
	{
		// The action is bound to the dispatcher's own EventHub, so it posts to the same hub.
		super(dispatcher7.handler);
		this.dispatcher7 = dispatcher7;
		this.request = request;
		this.text = text;
	}

	/*
	 * @see com.alberia.coms.account.DispatchAction#apply(com.alberia.coms.notify.api.ContactListener)
	 */
	@Override
	public void apply(ContactListener l)
	{
		// Replays onTitle, not onText, with the captured text; the two are distinct
		// callbacks.
		l.onTitle(request, text);
	}
}
