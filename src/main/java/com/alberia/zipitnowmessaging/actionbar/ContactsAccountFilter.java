package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountFilter;
import com.alberia.coms.items.AccountSession;

/**
 * Accepts only accounts with contacts enabled; the fragment field plays no part in matching.
 */
class ContactsAccountFilter implements AccountFilter {
	final ContactViewFragment fragment;

	ContactsAccountFilter(ContactViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean matches(AccountSession account) {
		return account.isContactsEnabled();
	}
}
