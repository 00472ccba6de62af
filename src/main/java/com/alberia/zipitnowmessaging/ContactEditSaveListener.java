/*
 * Dialog button handler that saves the contact being edited, then finishes the activity, so the
 * edit is stored before the activity closes.
 */
package com.alberia.zipitnowmessaging;

import android.content.DialogInterface;

class ContactEditSaveListener implements DialogInterface.OnClickListener {
	
	final ContactEditActivity activity;

	ContactEditSaveListener (ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,
	        int which) {
		activity.saveContact();
		activity.finish();
	}
}
