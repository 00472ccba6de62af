/*
 * Opens ContactEditActivity carrying the owner's current contact under EXTRA_CONTACT, so the
 * editor gets the contact shown in CONTACT_VIEW.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.view.MenuItem;

import com.alberia.zipitnowmessaging.ContactEditActivity;

class EditContactClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	EditContactClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final Intent personalIntent = new Intent(
			owner.getActivity(), ContactEditActivity.class);
		personalIntent.putExtra(ContactActionBar.EXTRA_CONTACT, owner.contact);
		owner.getActivity().startActivity(personalIntent);
		return true;
	}
	
}
