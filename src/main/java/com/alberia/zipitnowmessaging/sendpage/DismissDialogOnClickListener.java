/*
 * Button handler that discards the activity's remove-group dialog for whichever button was
 * pressed, leaving the group list untouched.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DismissDialogOnClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final SendPageActivity activity;
	
	DismissDialogOnClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(SendPageActivity.REMOVE_GROUP_DIALOG);
	}
}
