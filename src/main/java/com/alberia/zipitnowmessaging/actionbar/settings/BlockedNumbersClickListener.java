/*
 * Opens the blocked SMS numbers screen for one account, the ZText account found when
 * MainSettingsFragment built its ZText section.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.actionbar.SmsBlacklistActivity;

class BlockedNumbersClickListener implements Preference.OnPreferenceClickListener {
    final MainSettingsFragment fragment;
    /**
     * Fixed at construction, so the row keeps pointing at this account until the ZText section is
     * rebuilt with a new listener.
     */
    final AccountSession account;

    BlockedNumbersClickListener(MainSettingsFragment fragment, AccountSession account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = SmsBlacklistActivity.createIntent(fragment.getActivity(), account);
        fragment.startActivity(intent);

        return true;
    }
}
