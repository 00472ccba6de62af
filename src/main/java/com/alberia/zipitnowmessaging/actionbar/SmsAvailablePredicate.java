package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

/**
 * Accepts only accounts that may send texts to phone numbers; the fragment field plays no part in
 * matching.
 */
class SmsAvailablePredicate implements ItemPredicate {
	final ContactViewFragment fragment;

	SmsAvailablePredicate(ContactViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean matches(AccountSession account) {
		return account.hasSms();
	}
}
