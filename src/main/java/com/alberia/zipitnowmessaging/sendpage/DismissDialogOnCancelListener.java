/*
 * Cancel handler that discards the activity's errors dialog rather than merely hiding it, so its
 * cached state is dropped.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DismissDialogOnCancelListener implements
		DialogInterface.OnCancelListener {

	final SendPageActivity activity;

	DismissDialogOnCancelListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(SendPageActivity.ERRORS_DIALOG);
	}
}
