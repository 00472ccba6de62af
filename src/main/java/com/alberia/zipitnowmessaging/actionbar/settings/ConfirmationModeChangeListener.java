/*
 * Stores the confirmation check box state on the page request fragment's account, as its custom
 * response type, rather than in shared preferences.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.alberia.db.item.Requirement;

class ConfirmationModeChangeListener implements Preference.OnPreferenceChangeListener {
    final PageRequestSettingsFragment fragment;

    ConfirmationModeChangeListener(PageRequestSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, final Object newValue) {
        boolean value = (Boolean)newValue;
        // Checked maps to OPTIONAL, unchecked to DENIED.
        fragment.account.setCustomResponseType(value ? Requirement.OPTIONAL : Requirement.DENIED);

        CheckBoxPreference checkBoxPreference = (CheckBoxPreference)preference;
        checkBoxPreference.setChecked(value);

        // Returning false keeps the framework from applying and persisting the value itself, which
        // is why the box is set by hand above.
        return false;
    }
}
