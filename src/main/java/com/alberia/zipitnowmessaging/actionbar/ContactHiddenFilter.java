/*
 * Matches an account session that is address-book locked, locked, missing its CAC and username, or
 * expired. One match hides Create, Edit and Remove in the contact view.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

class ContactHiddenFilter implements ItemPredicate {

	final ContactActionBar owner;
	
	ContactHiddenFilter(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean matches(final AccountSession session) {
		if (session.isAddressBookLock()) {
			return true;
		} else if (session.isLocked()) {
			return true;
		} else if (!session.hasCacAndUsername()) {
			return true;
		} else if (session.isExpired()) {
			return true;
		}
		return false;
	}

}
