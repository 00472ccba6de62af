package com.alberia.coms.account;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;
import com.alberia.db.item.AddressBook;

/**
 * Dispatches an address book and a string
 */
class NotifyAddressBook extends DispatchAction<ContactListener>
{
	final CallbackDispatcher dispatcher8;
	final AccountSession request;
	final AddressBook addressBook;
	final String text;
	
	NotifyAddressBook(CallbackDispatcher dispatcher8, AccountSession request, AddressBook addressBook, String text)
	{
		// Takes the hub from the dispatcher, so this action shares the EventHub the callback
		// posted to.
		super(dispatcher8.handler);
		this.dispatcher8 = dispatcher8;
		this.request = request;
		this.addressBook = addressBook;
		this.text = text;
	}

	/*
	 * @see com.alberia.coms.account.DispatchAction#apply(com.alberia.coms.notify.api.ContactListener)
	 */
	@Override
	public void apply(ContactListener l)
	{
		// Replays onAddressBook with the captured AddressBook reference, so changes made after
		// posting are visible here.
		l.onAddressBook(request, addressBook, text);
	}
}
