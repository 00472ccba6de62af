/*
 * Opens the sounds settings activity when the Sounds row is tapped. It returns false, so the click
 * counts as unhandled.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

class SoundsClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    SoundsClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), SoundsActivity.class);
        fragment.startActivity(intent);

        return false;
    }
}
