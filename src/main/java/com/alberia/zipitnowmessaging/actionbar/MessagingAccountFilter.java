package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountFilter;
import com.alberia.coms.items.AccountSession;

/**
 * Accepts only accounts with messaging enabled; the fragment field plays no part in matching.
 */
class MessagingAccountFilter implements AccountFilter {
	final ContactViewFragment fragment;

	MessagingAccountFilter(ContactViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean matches(AccountSession account) {
		return account.isMessagingEnabled();
	}
}
