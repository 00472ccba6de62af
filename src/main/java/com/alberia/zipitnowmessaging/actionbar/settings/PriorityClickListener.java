/*
 * Opens the priority dialog for the page request fragment's account, capped at that account's
 * maximum paging priority.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.preference.Preference;

class PriorityClickListener implements Preference.OnPreferenceClickListener {
    final PageRequestSettingsFragment fragment;

    PriorityClickListener(PageRequestSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PriorityDialogFragment dialog = PriorityDialogFragment.newInstance(fragment.account.getMaxPagingPriority());

        // Request code 1 is read back by PriorityItemClickListener through getTargetRequestCode.
        dialog.setTargetFragment(fragment, 1);
        dialog.show(fragment.getFragmentManager(), "priority");

        return true;
    }
}
