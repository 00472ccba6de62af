/*
 * Shows RemoveAddressBookDialog for the owner's current address book under the tag
 * "deleteAddressBook".
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class DeleteAddressBookClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	DeleteAddressBookClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		RemoveAddressBookDialog.newInstance(owner.addressBook)
			.show(owner.getFragmentManager(), "deleteAddressBook");
		return true;
	}	
	
}
