/*
 * Asks the hosting SettingsActivity for storage permission when the Export Database row is tapped.
 * Under any other host activity the click does nothing.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

class ExportDatabaseClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    ExportDatabaseClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = fragment.getActivity();

        if (activity instanceof SettingsActivity)
            ((SettingsActivity)activity).requestStoragePermission();

        // Returning false leaves the click unhandled.
        return false;
    }
}
