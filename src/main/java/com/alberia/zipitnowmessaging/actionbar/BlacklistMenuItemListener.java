/*
 * Makes a menu item reload the blacklist through SmsBlacklistActivity.loadBlacklist; returning
 * true marks the click as handled.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class BlacklistMenuItemListener implements MenuItem.OnMenuItemClickListener {
	private final SmsBlacklistActivity activity;
	public BlacklistMenuItemListener(SmsBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.loadBlacklist();
		return true;
	}
}
