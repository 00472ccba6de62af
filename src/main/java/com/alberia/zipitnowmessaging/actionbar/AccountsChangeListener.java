package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;

import f.d.c_2;

import java.util.List;

/**
 * Reloads the message list on each account-list callback, ignoring the list that is passed in.
 */
class AccountsChangeListener implements c_2<List<AccountSession>> {
	final MessageListFragment fragment;
	AccountsChangeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(List<AccountSession> result) {
		fragment.reloadMessages();
	}
}
