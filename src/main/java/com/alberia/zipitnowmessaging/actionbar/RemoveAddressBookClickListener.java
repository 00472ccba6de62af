/*
 * Remove-button handler for the address book dialog. A local book is deleted directly. Any other
 * book is unsubscribed through the event hub's handler for its account. In both cases a null group
 * filter is then broadcast on the owner's bus, even when the account lookup fails and is only
 * logged.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.request.MessageIds;
import com.alberia.db.item.AddressBook;

class RemoveAddressBookClickListener implements DialogInterface.OnClickListener {
	final RemoveAddressBookDialog owner;
	final AddressBook addressBook;

	RemoveAddressBookClickListener(RemoveAddressBookDialog owner, AddressBook addressBook) {
		this.owner = owner;
		this.addressBook = addressBook;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (addressBook.isLocal()) {
			addressBook.delete();
		} else {
			try {
				AccountSession account = addressBook.getAccount();
				((ContactBookListener) EventHub.getInstance().getHandler()).unsubscribeGroup(account, addressBook, MessageIds.forRequest(account));
			} catch (ItemNotFoundException e) {
				RemoveAddressBookDialog.LOG.error(e.getMessage(), e);
			}
		}
		ContactActionBar.broadcastGroupFilter(owner.bus, null);
	}
}
