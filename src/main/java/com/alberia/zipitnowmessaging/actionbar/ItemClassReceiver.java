/*
 * Reloads the message list only when the broadcast's item type extra is Page.class.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;

import java.io.Serializable;

class ItemClassReceiver extends BroadcastReceiver {
	final MessageListFragment fragment;
	ItemClassReceiver(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final Serializable obj = intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
		// A null extra passes the cast and simply fails the comparison; a non-Class value throws
		// ClassCastException.
		Class<?> type = (Class<?>) obj;
		if (type == Page.class) {
			fragment.reloadMessages();
		}
	}
}
