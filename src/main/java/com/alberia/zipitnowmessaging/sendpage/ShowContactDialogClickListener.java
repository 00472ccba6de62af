/*
 * Click handler that opens the activity's contacts dialog by its managed dialog id, with no
 * arguments.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

class ShowContactDialogClickListener implements android.view.View.OnClickListener {
	final SendPageActivity activity;
	
	ShowContactDialogClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(SendPageActivity.CONTACTS_DIALOG);
	}
}
