/*
 * Click handler for a selected contact that opens the activity's remove-contact dialog, passing
 * the contact under the page_recipient key.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.Bundle;
import android.view.View;

import com.alberia.db.item.Contact;

 class ContactDialogClickListener implements View.OnClickListener {
	
	final SendPageActivity activity;
	final Contact contact;
	
	ContactDialogClickListener(SendPageActivity instance, Contact c) {
		activity = instance;
		contact = c;
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle(); 
		args.putParcelable("page_recipient", contact);
		activity.showDialog(SendPageActivity.REMOVE_CONTACT_DIALOG, args);
	}
}
