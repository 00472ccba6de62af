/*
 * Shows the logout dialog for the fragment's account with request code 1. AccountSettingsFragment
 * treats that code as REQUEST_TIMEOUT_FINISH and finishes the activity on RESULT_OK.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class LogoutPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final AccountSettingsFragment fragment;

	LogoutPreferenceClickListener(AccountSettingsFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final LogoutDialogFragment dialog=LogoutDialogFragment.newInstance(fragment.account);
		dialog.setTargetFragment(fragment, 1);
		dialog.show(fragment.getFragmentManager(), "logout");

		return false;
	}
}
