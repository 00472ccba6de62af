package com.alberia.zipitnowmessaging.actionbar;

import f.d.c_2;

/**
 * Reloads the message list on each String callback; the string is unused.
 */
class StringChangeListener implements c_2<String> {
	final MessageListFragment fragment;
	StringChangeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(String result) {
		fragment.reloadMessages();
	}
}
