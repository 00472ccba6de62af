/*
 * Opens AddressBookActivity through createIntent with the owner's current book; the create
 * listener opens it without one.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.view.MenuItem;

class EditAddressBookClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	EditAddressBookClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final Intent intent = AddressBookActivity.createIntent(
				owner.getActivity(), owner.addressBook);
		owner.getActivity().startActivity(intent);
		return true;
	}
}
