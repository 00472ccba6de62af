package com.alberia.zipitnowmessaging.actionbar.settings;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.events.DeviceCommandHandler;

/**
 * Update the color view when the account's color changes
 */
class ColorChangeListener extends DeviceCommandHandler {
    final AccountActivity activity;
    
    ColorChangeListener(AccountActivity activity) {
        this.activity=activity;
    }

    @Override
    public synchronized void onCountChanged(AccountSession account, int color) {
    	// Accounts are matched by getItemId() value, so events for any other account leave
    	// this color view unchanged.
    	if (activity.account.getItemId() == account.getItemId()) {
    		activity.colorView.setBackgroundColor(color);
    	}
    }
}
