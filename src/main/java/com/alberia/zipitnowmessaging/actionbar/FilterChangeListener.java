/*
 * Reloads the message list on every new filter value; the emitted filter itself is not read here.
 */
package com.alberia.zipitnowmessaging.actionbar;

import rx.functions.Action1;

class FilterChangeListener implements Action1<MessageFilter> {

	final MessageListFragment fragment;
	FilterChangeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(MessageFilter result) {
		fragment.reloadMessages();
	}
}
