/*
 * Click handler that opens the activity's priority dialog; its constructor is private, so only
 * this class can create it.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

class ShowDialogClickListener implements android.view.View.OnClickListener {
	final SendPageActivity activity;
	
	private ShowDialogClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(SendPageActivity.PRIORITY_DIALOG);
	}
}
