package com.alberia.zipitnowmessaging.actionbar;

import f.d.c_2;

/**
 * Reloads the message list on each MessageFilter callback; the value itself is unused.
 */
class FilterChangeListener implements c_2<MessageFilter> {

	final MessageListFragment fragment;
	FilterChangeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(MessageFilter result) {
		fragment.reloadMessages();
	}
}
