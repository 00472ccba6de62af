/*
 * Item predicate that accepts only configured accounts; matches never uses the stored fragment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

class MessagingAccountFilter implements ItemPredicate {
	final ContactViewFragment fragment;

	MessagingAccountFilter(ContactViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean matches(AccountSession account) {
		return account.isConfigured();
	}
}
