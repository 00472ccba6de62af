/*
 * Saves the Require Confirmation check box in AppSettings whenever it changes.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class RequireConfirmationChangeListener implements Preference.OnPreferenceChangeListener {
    final MainSettingsFragment fragment;

    RequireConfirmationChangeListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, final Object newValue) {
        boolean value = (Boolean)newValue;
        fragment.appSettings.setPageConfirmation(value);

        CheckBoxPreference checkBoxPreference = (CheckBoxPreference)preference;
        checkBoxPreference.setChecked(value);

        // Returning false stops the framework from applying and storing the value itself.
        // AppSettings holds it, and the box was set by hand above.
        return false;
    }
}
