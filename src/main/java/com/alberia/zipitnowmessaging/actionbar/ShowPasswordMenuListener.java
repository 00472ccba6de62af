package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;
import android.view.View;

/**
 * Reveals the hidden CAC field. Returning true marks the menu click as handled.
 */
class ShowPasswordMenuListener implements MenuItem.OnMenuItemClickListener {
    final LogonActivity activity;

    ShowPasswordMenuListener(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.cacEdit.setVisibility(View.VISIBLE);

        return (true);
    }
}
