/*
 * Item predicate that accepts only accounts with paging permission; matches never consults the
 * stored fragment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.ItemPredicate;
import com.alberia.coms.items.AccountSession;

class ContactsAccountFilter implements ItemPredicate {
	final ContactViewFragment fragment;

	ContactsAccountFilter(ContactViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean matches(AccountSession account) {
		return account.isPagingPermission();
	}
}
