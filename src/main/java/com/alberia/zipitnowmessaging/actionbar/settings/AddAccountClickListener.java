/*
 * Starts the logon activity when the Add Account row is tapped. That row is appended after the
 * account rows in the main settings screen. Returning true marks the click as handled.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

import com.alberia.zipitnowmessaging.actionbar.LogonActivity;

class AddAccountClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    AddAccountClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), LogonActivity.class);
        fragment.startActivity(intent);
        return true;
    }
}
