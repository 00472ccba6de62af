/*
 * Opens the response options dialog for the page request fragment's account when its row is
 * tapped.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class ResponseOptionsClickListener implements Preference.OnPreferenceClickListener {
    final PageRequestSettingsFragment fragment;

    ResponseOptionsClickListener(PageRequestSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ResponseOptionsDialogFragment dialog = ResponseOptionsDialogFragment.newInstance(fragment.account);

        // Request code 3 reaches ResponseOptionItemClickListener through getTargetRequestCode.
        dialog.setTargetFragment(fragment, 3);
        dialog.show(fragment.getFragmentManager(), "responseOptions");

        return true;
    }
}
