/*
 * Opens the about screen when its row in the main settings list is tapped, starting the activity
 * from the owning fragment.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    AboutClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent about = new Intent(fragment.getActivity(), AboutActivity.class);
        fragment.startActivity(about);

        // Returning true reports the click as handled.
        return true;
    }
}
