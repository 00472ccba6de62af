/*
 * Menu item click handler that asks the send-page activity to validate and send, then reports the
 * click as consumed.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.MenuItem;

class ActionMenuItemListener implements
		android.view.MenuItem.OnMenuItemClickListener {
	
	final SendPageActivity activity;
	
	ActionMenuItemListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public boolean onMenuItemClick(MenuItem mi) {
		activity.validateAndSend();
		return true;
	}
}
