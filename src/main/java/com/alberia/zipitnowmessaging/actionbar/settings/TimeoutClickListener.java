/*
 * Opens the timeout dialog, telling it whether the account requires a lock timeout, and targets
 * the dialog at the settings fragment.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

import com.alberia.util.DialogUtil;

class TimeoutClickListener implements Preference.OnPreferenceClickListener {
    final AccountSettingsFragment fragment;

    TimeoutClickListener(AccountSettingsFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TimeoutDialogFragment dialog = TimeoutDialogFragment.newInstance(fragment.account.isLockTimeoutRequired());
        // The request code 2 must equal AccountSettingsFragment.REQUEST_TIMEOUT, the code under
        // which the chosen minutes are stored.
        dialog.setTargetFragment(fragment, 2);

        DialogUtil.showDialog(dialog, fragment.getFragmentManager(), "timeout");
        return true;
    }
}
