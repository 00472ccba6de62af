/*
 * Accepts a session only when it is neither address-book locked, locked, awaiting validation nor
 * expired. Unlike ContactHiddenFilter, it checks validation instead of the CAC and username.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

class NewContactFilter implements ItemPredicate {

	final ContactActionBar owner;
	
	NewContactFilter(final ContactActionBar owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean matches(final AccountSession session) {
		final boolean isBlocked = session.isAddressBookLock();
		final boolean isRoaming = session.isLocked();
		final boolean isPaused = session.isRestNeedsValidation();
		final boolean isExpired = session.isExpired();
		return !isBlocked && !isRoaming &&
				!isPaused && !isExpired;
	}

}
