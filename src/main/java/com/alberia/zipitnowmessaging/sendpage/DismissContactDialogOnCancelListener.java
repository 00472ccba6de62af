/*
 * Cancel handler that discards the activity's remove-contact dialog, so a back press leaves no
 * cached instance behind.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DismissContactDialogOnCancelListener implements
		DialogInterface.OnCancelListener {

	final SendPageActivity activity;

	DismissContactDialogOnCancelListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(SendPageActivity.REMOVE_CONTACT_DIALOG);
	}
}
