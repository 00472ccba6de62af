/*
 * Reports the outcome of removing one number from the blacklist; on failure the list is left
 * unchanged.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.Callback;

class BlacklistRemoveCallback implements Callback<kotlin.Unit> {
	final SmsBlacklistActivity activity;
	final long number;
	
	BlacklistRemoveCallback(SmsBlacklistActivity activity, long number) {
		this.activity = activity;
		this.number = number;
	}
	
	@Override
	public void onSuccess(kotlin.Unit value) {
		activity.showError("Removed " + number);
		// The long is boxed to a Long, and ArrayAdapter.remove matches by equals, so the entry
		// with the same value is dropped.
		activity.getAdapter().remove(number);
	}

	@Override
	public void onFailure(Throwable t) {
		activity.showError("Unable to remove " + number);
	}
}
