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
	 * Every action built here reads this field and passes it to DispatchAction's constructor, so
	 * they all share one hub.
	 */
	final EventHub handler;
	
	CallbackDispatcher(EventHub handler)
	{
		this.handler = handler;
	}

	/**
	 * Each callback only wraps its arguments in an action and posts it; no listener is called
	 * directly here.
	 */
	@Override
	public void onStatusText(AccountSession rmc, String text)
	{
		handler.post(new NotifyString(this, rmc, text));
	}
	@Override
	public void onFlags(AccountSession rmc, boolean folder, boolean contact)
	{
		handler.post(new NotifyBooleans(this, rmc, folder, contact));
	}
	@Override
	public void onContactText(AccountSession rmc, Contact contact, String text)
	{
		// The Contact is held by reference, so changes made to it before dispatch are seen by the
		// listener.
		handler.post(new NotifyContact(this, rmc, contact, text));
	}
	@Override
	public void onPair(AccountSession rmc, String first, String second)
	{
		handler.post(new NotifyStringPair(this, rmc, first, second));
	}
	@Override
	public void onTextOnly(AccountSession rmc, String text)
	{
		handler.post(new NotifyStringB(this, rmc, text));
	}
	@Override
	public void onAddressBookText(AccountSession rmc, AddressBook book, String text)
	{
		handler.post(new NotifyAddressBook(this, rmc, book, text));
	}
	@Override
	public void onNamePair(AccountSession rmc, String first, String second)
	{
		handler.post(new NotifyStringPairB(this, rmc, first, second));
	}
	@Override
	public void onDetails(AccountSession rmc, MessageBatch given)
	{
		handler.post(new ListenerCallAction(this, rmc, given));
	}
	@Override
	public void onKeyPair(AccountSession rmc, String first, String second)
	{
		handler.post(new ListenerPairCallAction(this, rmc, first, second));
	}
	@Override
	public void onOtherPair(AccountSession rmc, String first, String second)
	{
		handler.post(new NotifyStringPairD(this, rmc, first, second));
	}
}
