/*
 * Dialog button handler that removes its contact from the activity, then discards the
 * remove-contact dialog so that it is rebuilt the next time it is shown.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

import com.alberia.db.item.Contact;

class ContactRemoveClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final SendPageActivity activity;
	final Contact contact;
	
	ContactRemoveClickListener(SendPageActivity instance, Contact c) {
		activity = instance;
		contact = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeContact(contact);
		activity.removeDialog(SendPageActivity.REMOVE_CONTACT_DIALOG);
	}
}
