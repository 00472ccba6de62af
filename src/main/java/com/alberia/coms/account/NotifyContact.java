package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;
import com.alberia.db.item.Contact;

/**
 * Dispatches a contact and text
 */
class NotifyContact extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher5;
	final AccountSession request;
	final Contact contact;
	final String text;
	
	NotifyContact(CallbackDispatcher dispatcher5, AccountSession request, Contact contact, String text)
	{
		// Takes the hub from the dispatcher, so this action shares the EventHub the callback
		// posted to.
		super(dispatcher5.handler);
		this.dispatcher5 = dispatcher5;
		this.request = request;
		this.contact = contact;
		this.text = text;
	}

	/*
	 * @see com.alberia.coms.account.DispatchAction#apply(com.alberia.coms.notify.api.ContactListener)
	 */
	@Override
	public void apply(ContactListener l)
	{
		// Replays onContact with the captured Contact reference, not a copy, and the captured
		// text.
		l.onContact(request, contact, text);
	}
}
