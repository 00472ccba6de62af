/*
 * Accepts a session that supports global search; one match is enough for the menu to offer Search
 * Global.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

class ViewableFilter implements ItemPredicate {

	final ContactActionBar owner;
	
	ViewableFilter(final ContactActionBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean matches(final AccountSession item) {
		return item.isGlobalSearch();
	}
	
}
