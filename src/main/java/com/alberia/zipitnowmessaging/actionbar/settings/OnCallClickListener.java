package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class OnCallClickListener implements Preference.OnPreferenceClickListener {
    final AccountSettingsFragment fragment;

    OnCallClickListener(AccountSettingsFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Passes only the account's getItemId() value, the key accounts are looked up by.
        fragment.startActivity(OnCallActivity.createIntent(fragment.getActivity(), fragment.account.getItemId()));
        return true;
    }
}
