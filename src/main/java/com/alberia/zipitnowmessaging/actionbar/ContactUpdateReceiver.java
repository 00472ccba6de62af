/*
 * Reloads the fragment's contact list when a local database broadcast concerns Contact items.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;

class ContactUpdateReceiver extends BroadcastReceiver {
	
	final ContactsActionBarFragment fragment;

	ContactUpdateReceiver(ContactsActionBarFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive while the fragment is not resumed are dropped here.
		if (!fragment.isResumed()) {
			return;
		}
		
		Class<?> type = (Class<?>) intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
		
		// Identity comparison, so only the exact Contact class matches, not another item type.
		if (type == Contact.class) {
			fragment.reloadContacts();
		}
	}
}
