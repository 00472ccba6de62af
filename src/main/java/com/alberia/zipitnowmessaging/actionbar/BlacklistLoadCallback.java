/*
 * Receives the result of loading the blacklist: either way it hides the progress indicator, then
 * shows the numbers or an error message.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.Callback;

import java.util.List;

class BlacklistLoadCallback implements Callback<List<Long>> {
	final SmsBlacklistActivity activity;

	BlacklistLoadCallback(SmsBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<Long> value) {
		activity.hideProgress();
		// Clearing first stops a reload from duplicating the entries already shown.
		activity.adapter.clear();

		for (Long l : value) {
			activity.adapter.add(l);
		}

		if (value.size() == 0) {
			activity.showError("There are currently no numbers blocked");
		}
	}

	@Override
	public void onFailure(@org.jetbrains.annotations.Nullable Throwable t) {
		activity.hideProgress();
		activity.showError("Unable to retrieve blocked ZText numbers");
	}
}
