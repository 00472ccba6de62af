/*
 * Opens the change-password dialog through AccountSettingsFragment.showChangePassword when the
 * password preference is tapped, and reports the click as handled.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class ChangePasswordClickListener implements Preference.OnPreferenceClickListener {
    final AccountSettingsFragment fragment;

    ChangePasswordClickListener(AccountSettingsFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.showChangePassword();

        return true;
    }
}
