/*
 * Opens AddressBookActivity without a book. Returning false lets the menu framework keep
 * dispatching the click after the activity is started.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.view.MenuItem;

class CreateAddressBookClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	CreateAddressBookClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		owner.getActivity().startActivity(
			new Intent(owner.getActivity(), AddressBookActivity.class));
		return false;
	}
	
}
