/*
 * Reloads the BrowserActivity page when its menu item is tapped, and returns true so the click
 * counts as handled.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.view.MenuItem;

class BrowserMenuClickListener implements MenuItem.OnMenuItemClickListener {
	final BrowserActivity activity;

	BrowserMenuClickListener(BrowserActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.reload();
		return true;
	}
}
