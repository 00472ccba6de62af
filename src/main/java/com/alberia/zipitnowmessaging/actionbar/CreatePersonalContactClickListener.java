/*
 * Opens ContactEditActivity with no contact when at least one session passes OuterBoundFilter.
 * With zero matches, a long toast explains that no account can hold personal contacts.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toast;

import com.alberia.zipitnowmessaging.ContactEditActivity;

class CreatePersonalContactClickListener implements MenuItem.OnMenuItemClickListener {

	final ContactActionBar owner;
	
	CreatePersonalContactClickListener(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		
		final OuterBoundFilter filter = new OuterBoundFilter(this);
		// The filter is built around this listener rather than the owner, and only the size of the
		// match list is used.
		final int count = owner.contactSource.getMatching(filter).size();
		
		if (count > 0) {
			final Intent personalIntent = 
				new Intent(owner.getActivity(), ContactEditActivity.class);
			owner.getActivity().startActivity(personalIntent);
		} else {
			Toast.makeText(owner.getActivity(), 
				"No available accounts for personal contacts", 
				Toast.LENGTH_LONG).show();
		}
		return true;
	}
	
}
