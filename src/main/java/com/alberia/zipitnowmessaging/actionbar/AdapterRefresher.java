/*
 * Runnable that calls notifyDataSetChanged on a message list adapter so its rows are rebound.
 */
package com.alberia.zipitnowmessaging.actionbar;

class AdapterRefresher implements Runnable {
	final MessageListAdapter adapter;

	AdapterRefresher(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
