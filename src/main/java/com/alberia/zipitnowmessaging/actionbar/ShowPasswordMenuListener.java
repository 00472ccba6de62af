package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;
import android.view.View;

/**
 * Reveals the password view. Returning true marks the menu click as handled.
 */
class ShowPasswordMenuListener implements MenuItem.OnMenuItemClickListener {
    final LogonActivity activity;

    ShowPasswordMenuListener(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.passwordView.setVisibility(View.VISIBLE);

        return (true);
    }
}
