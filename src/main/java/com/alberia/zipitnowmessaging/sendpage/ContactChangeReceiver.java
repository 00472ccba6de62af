/*
 * Broadcast receiver that reacts only to database changes whose type extra is the Contact class.
 * It refreshes the open contact dialog's search, if there is one, and then reloads all contacts
 * into the activity.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;

class ContactChangeReceiver extends BroadcastReceiver {
	final SendPageActivity activity;
	
	ContactChangeReceiver(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Class<?> type = (Class<?>) intent
				.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
		// Other item types fall through and are ignored.
		if (type == Contact.class) {
			if (activity.contactDialog != null)
				activity.contactDialog.refreshSearch();
			
			activity.findAllContactsAndLoad();
		}
	}
}
