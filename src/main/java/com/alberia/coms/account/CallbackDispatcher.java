/*
 * Turns each ContactListener callback into a queued action. Every method packs its arguments,
 * together with this dispatcher, into an action object and passes it to the shared EventHub
 * instead of handling the call itself. The Notify actions take their hub from this dispatcher's
 * handler field and later replay the same callback on a listener through apply.
 */
package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;

/**
 * Relays listener notifications through the event hub.
 */
class CallbackDispatcher implements ContactListener
{
	/**
	 * Every action built here is bound to this hub, which the actions read through their
	 * dispatcher reference.
	 */
	final EventHub handler;
	
	CallbackDispatcher(EventHub handler)
	{
		this.handler = handler;
	}

	@Override
	public void onText(AccountSession rmc, String text)
	{
		handler.dispatch(new NotifyString(this, rmc, text));
	}
	@Override
	public void onFlags(AccountSession rmc, boolean folder, boolean contact)
	{
		handler.dispatch(new NotifyBooleans(this, rmc, folder, contact));
	}
	@Override
	public void onContact(AccountSession rmc, Contact contact, String text)
	{
		handler.dispatch(new NotifyContact(this, rmc, contact, text));
	}
	@Override
	public void onPair(AccountSession rmc, String first, String second)
	{
		handler.dispatch(new NotifyStringPair(this, rmc, first, second));
	}
	@Override
	public void onTitle(AccountSession rmc, String text)
	{
		// Uses NotifyStringB, whose apply calls onTitle, not NotifyString, which calls onText.
		handler.dispatch(new NotifyStringB(this, rmc, text));
	}
	@Override
	public void onAddressBook(AccountSession rmc, AddressBook book, String text)
	{
		handler.dispatch(new NotifyAddressBook(this, rmc, book, text));
	}
	@Override
	public void onPairAlt(AccountSession rmc, String first, String second)
	{
		handler.dispatch(new NotifyStringPairB(this, rmc, first, second));
	}
	@Override
	public void onPageStatus(AccountSession rmc, MessageBatch given)
	{
		handler.dispatch(new ListenerCallAction(this, rmc, given));
	}
	@Override
	public void onRecipients(AccountSession rmc, String first, String second)
	{
		handler.dispatch(new ListenerPairCallAction(this, rmc, first, second));
	}
	@Override
	public void onBody(AccountSession rmc, String first, String second)
	{
		handler.dispatch(new NotifyStringPairD(this, rmc, first, second));
	}
}
