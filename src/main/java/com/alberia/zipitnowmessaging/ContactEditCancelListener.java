/*
 * Dialog button handler that closes the contact edit activity without saving, whichever button it
 * is attached to.
 */
package com.alberia.zipitnowmessaging;

import android.content.DialogInterface;

class ContactEditCancelListener implements DialogInterface.OnClickListener {
	
	final ContactEditActivity activity;

	ContactEditCancelListener (ContactEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
