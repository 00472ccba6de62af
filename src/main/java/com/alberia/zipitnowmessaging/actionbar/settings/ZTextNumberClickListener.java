/*
 * Opens the account chooser dialog with MainSettingsFragment as target. Request code 1 equals
 * REQUEST_ACCOUNT, which onActivityResult there handles by saving the returned accountId.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class ZTextNumberClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;

    ZTextNumberClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AccountChooserDialog dialog = new AccountChooserDialog();

        dialog.setTargetFragment(fragment, 1);
        dialog.show(fragment.getFragmentManager(), "ztext");

        return false;
    }
}
