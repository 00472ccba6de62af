package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;

/**
 * Dispatches a status text message
 */
class NotifyString extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher2;
	final AccountSession request;
	final String text;
	
	NotifyString(CallbackDispatcher dispatcher2, AccountSession request, String text)
	{
		// The action is bound to the dispatcher's own EventHub, so it posts to the same hub.
		super(dispatcher2.handler);
		this.dispatcher2 = dispatcher2;
		this.request = request;
		this.text = text;
	}

	/*
	 * @see com.alberia.coms.account.DispatchAction#apply(com.alberia.coms.notify.api.ContactListener)
	 */
	@Override
	public void apply(ContactListener l)
	{
		// Replays onText with the values captured at construction; text is stored unchecked
		// and may be null.
		l.onText(request, text);
	}
}
