/*
 * Button handler that discards the activity's errors dialog for any button pressed, dropping the
 * cached dialog instead of only hiding it.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DismissSendDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final SendPageActivity activity;
	
	DismissSendDialogClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dia, int which) {
		activity.removeDialog(SendPageActivity.ERRORS_DIALOG);
	}
}
