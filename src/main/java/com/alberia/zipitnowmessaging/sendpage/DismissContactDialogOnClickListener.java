/*
 * Button handler that discards the remove-contact dialog without changing anything, so the next
 * showDialog call builds it again with new arguments.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DismissContactDialogOnClickListener implements
		android.content.DialogInterface.OnClickListener {

	final SendPageActivity activity;

	DismissContactDialogOnClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(SendPageActivity.REMOVE_CONTACT_DIALOG);
	}
}
