/*
 * Opens SettingsActivity from the controller's activity when the menu item is tapped, returning
 * true so the click counts as consumed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.view.MenuItem;

import com.alberia.zipitnowmessaging.actionbar.settings.SettingsActivity;

class SettingsMenuListener implements MenuItem.OnMenuItemClickListener {
    final ActionBarController host;

    SettingsMenuListener(ActionBarController host) {
        this.host = host;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent i = new Intent(host.getActivity(), SettingsActivity.class);
        host.getActivity().startActivity(i);
        return true;
    }
}
