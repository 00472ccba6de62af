/*
 * Handles a click on an account preference by checking which of the account manager's active,
 * accepted and failed lists holds the account. An account in any of those lists opens
 * UnlockActivity with its cac, its username and a validate flag. Any other account opens
 * AccountActivity through AccountActivity.createIntent.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.Intent;
import android.preference.Preference;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.UnlockActivity;

import java.util.List;

/**
 * Start an activity for the clicked account: the unlock screen, or the account screen
 */
class AccountPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final AccountPreference preference;

	AccountPreferenceClickListener(AccountPreference preference) {
		this.preference =preference;
	}

	@Override
	public boolean onPreferenceClick(Preference clicked) {
        List<AccountSession> active=Zipit.getInstance().getAccountManager().getActive();
        List<AccountSession> accepted=Zipit.getInstance().getAccountManager().getAccepted();
        List<AccountSession> failed=Zipit.getInstance().getAccountManager().getFailed();

        boolean validate= ItemQueries.contains(active, preference.account) ||
                           ItemQueries.contains(accepted, preference.account) ||
                           ItemQueries.contains(failed, preference.account);

        if (validate) {
            // The flag is narrowed here and stays true only for active or accepted accounts, so an
            // account found only in the failed list reaches the unlock screen with validate false.
            validate= ItemQueries.contains(active, preference.account) ||
                      ItemQueries.contains(accepted, preference.account);

            //go to the unlock activity
            Intent intent=new Intent(preference.getContext(), UnlockActivity.class);
            intent.putExtra("cac", preference.account.getCac());
            intent.putExtra("username", preference.account.getUsername());
            intent.putExtra("validate", validate);

            preference.getContext().startActivity(intent);
        } else {
            Intent intent = AccountActivity.createIntent(preference.getContext(), preference.account);
            preference.getContext().startActivity(intent);
        }

		// Returning true reports the click as handled.
		return true;
	}
}
