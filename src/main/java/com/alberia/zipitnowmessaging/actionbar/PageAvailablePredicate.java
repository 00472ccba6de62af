package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

/**
 * Accepts only accounts with paging permission; the fragment field plays no part in matching.
 */
class PageAvailablePredicate implements ItemPredicate {
	final ContactViewFragment fragment;

	PageAvailablePredicate(ContactViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean matches(AccountSession account) {
		return account.isPagingPermission();
	}
}
