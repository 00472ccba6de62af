/*
 * Puts the owner's current contact into a bundle under EXTRA_CONTACT and asks the activity for the
 * delete-contact dialog. ContactActionBar.createDialogWithArgs reads the contact back out.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;
import android.view.MenuItem;

class RemoveContactClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	RemoveContactClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final Bundle bundle = new Bundle();
		bundle.putParcelable(ContactActionBar.EXTRA_CONTACT, owner.contact);
		owner.getActivity().showDialog(
			ActionBarDialogs.deleteContactDialog, bundle);
		return true;
	}
}
