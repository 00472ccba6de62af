/*
 * On any broadcast it receives, triggers the owning PagingListFragment's loader so the paging list
 * is reloaded.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PagingRefreshReceiver extends BroadcastReceiver {
	final PagingListFragment fragment;

	PagingRefreshReceiver(final PagingListFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.loader.trigger(); // Trigger refresh
	}
	
}
