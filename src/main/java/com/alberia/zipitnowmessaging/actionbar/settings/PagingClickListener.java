package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

/**
 * Create an intent to launch the paging activity, to show default paging settings for the account
 */
class PagingClickListener implements Preference.OnPreferenceClickListener {
	final AccountSettingsFragment fragment;

	PagingClickListener(AccountSettingsFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Passes the account object itself, whereas OnCallClickListener passes only its
		// getItemId() value.
		fragment.startActivity(PagingActivity.createIntent(fragment.getActivity(), fragment.account));
		return true;
	}
}
