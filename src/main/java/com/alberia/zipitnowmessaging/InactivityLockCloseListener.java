/*
 * Click handler that closes the inactivity lock activity without checking a password or setting a
 * result.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;

class InactivityLockCloseListener implements View.OnClickListener {

	final InactivityLockActivity activity;
	
	InactivityLockCloseListener (InactivityLockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
