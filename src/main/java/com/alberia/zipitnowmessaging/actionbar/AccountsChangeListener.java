/*
 * Reloads the given message list whenever a new account list is emitted; the list's contents are
 * ignored.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;

import rx.functions.Action1;

import java.util.List;

class AccountsChangeListener implements Action1<List<AccountSession>> {
	final MessageListFragment fragment;
	AccountsChangeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(List<AccountSession> result) {
		fragment.reloadMessages();
	}
}
