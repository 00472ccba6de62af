/*
 * Starts a message to the owner's address book. When ItemQueries.hasMatching reports a match, the
 * book is saved and a message-type dialog is shown. Otherwise the book is looked up by id in the
 * owner's database and MainActivity starts the message directly.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

import com.alberia.coms.items.ItemQueries;
import com.alberia.db.item.AddressBook;

class NewMessageClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	NewMessageClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		if (ItemQueries.hasMatching()) {
			
			/**
			 * Store the address book before showing the message type
			 * dialog.
			 */
			owner.addressBook.save();
			// The dialog receives a one-element array holding this book's id, plus the book's
			// account id.
			ContactActionDialogFragment dialogFragment = 
					ContactActionDialogFragment.newInstance(
						new long[] { owner.addressBook.getAddressBookId() }, 
						owner.addressBook.getAccountId());
			dialogFragment.show(owner.getFragmentManager(), "messageType");
		} else {
			AddressBook book = AddressBook.find(owner.database,
					owner.addressBook.getAddressBookId());
			MainActivity.startNewMessage(book, owner.addressBook.getName());
		}
		return true;
	}
}
