/*
 * Reloads the message list on each emitted string; the string value is not used.
 */
package com.alberia.zipitnowmessaging.actionbar;

import rx.functions.Action1;

class StringChangeListener implements Action1<String> {
	final MessageListFragment fragment;
	StringChangeListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(String result) {
		fragment.reloadMessages();
	}
}
