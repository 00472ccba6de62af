/*
 * Sends a broadcast with a log shipping action and FORCE_ANY_NETWORK set to true. Whatever
 * receiver handles that action does the work.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

class ShipLogsClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    ShipLogsClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("com.nordadex.services.LOG_SHIP");
        intent.putExtra("FORCE_ANY_NETWORK", true);
        fragment.getActivity().sendBroadcast(intent);

        // Returning false leaves the click unhandled.
        return false;
    }
}
