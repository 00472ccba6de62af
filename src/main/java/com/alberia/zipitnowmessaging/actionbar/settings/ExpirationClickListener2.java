/*
 * Shows the expiration picker dialog over the page request settings fragment when its row is
 * tapped.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class ExpirationClickListener2 implements Preference.OnPreferenceClickListener {
    final PageRequestSettingsFragment fragment;

    ExpirationClickListener2(PageRequestSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ExpirationDialogFragment dialog = new ExpirationDialogFragment();

        // The fragment becomes the dialog's target, with request code 2 as its target request
        // code.
        dialog.setTargetFragment(fragment, 2);
        dialog.show(fragment.getFragmentManager(), "expiration");

        return true;
    }
}
