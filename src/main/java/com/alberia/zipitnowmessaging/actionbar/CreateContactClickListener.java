/*
 * Opens ContactEditActivity with no contact extra, unlike the edit listener. The list menu shows
 * it only when a session passes NewContactFilter.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.view.MenuItem;

import com.alberia.zipitnowmessaging.ContactEditActivity;

class CreateContactClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	CreateContactClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		final Intent personalIntent = 
			new Intent(owner.getActivity(), ContactEditActivity.class);
		owner.getActivity().startActivity(personalIntent);
		return true;
	}
}
