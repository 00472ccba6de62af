/*
 * Opens a color picker that starts at the account's current color and is targeted at the settings
 * fragment.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

import com.alberia.util.DialogUtil;

class ColorClickListener implements Preference.OnPreferenceClickListener {
    final AccountSettingsFragment fragment;

    ColorClickListener(AccountSettingsFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        ColorPickerDialog dialog = ColorPickerDialog.newInstance(fragment.account.getColor());
        // The request code 3 must equal AccountSettingsFragment.REQUEST_COLOR, the code under
        // which the picked color is applied.
        dialog.setTargetFragment(fragment, 3);

        DialogUtil.showDialog(dialog, fragment.getFragmentManager(), "color");

        return true;
    }
}
