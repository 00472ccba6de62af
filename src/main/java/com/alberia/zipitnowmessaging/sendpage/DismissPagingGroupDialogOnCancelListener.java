/*
 * Cancel handler that discards the remove-group dialog when it is cancelled, so its cached
 * instance and arguments are not reused.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DismissPagingGroupDialogOnCancelListener implements
		DialogInterface.OnCancelListener {

	final SendPageActivity activity;

	DismissPagingGroupDialogOnCancelListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(SendPageActivity.REMOVE_GROUP_DIALOG);
	}
}
