/*
 * Menu click handler that opens the save dialog for the contacts selected in the address book
 * screen. It edits the address book being shown when there is one, and otherwise creates a new
 * one.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

import java.util.List;

class AddressBookMenuListener implements MenuItem.OnMenuItemClickListener {
	final AddressBookActivity activity;

	AddressBookMenuListener(AddressBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		SaveAddressBookDialog dialog;
		List<Long> ids = activity.adapter.getSelectedIds();
		// With nothing selected the click does nothing.
		if (ids.size() > 0) {
			if (activity.addressBook != null) {
				dialog = SaveAddressBookDialog.newInstance(activity.addressBook.getItemId(),
						activity.addressBook.getName(), activity.accountId, ids);
			} else {
				dialog = SaveAddressBookDialog.newInstance(activity.accountId, ids);
			}
			dialog.setTargetFragment(null, 1);
			dialog.show(activity.getSupportFragmentManager(), "save");
		}
		// Returning false leaves the click unconsumed.
		return false;
	}
}
