/*
 * Keeps the owning filter dialog's selected-account list in step with one account's checkbox.
 * Checking adds the account and unchecking removes it, but the selection is never allowed to drop
 * to zero.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.alberia.coms.items.AccountSession;

import java.util.Iterator;

class AccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MessageFilterDialog dialog;
    private final AccountSession account;

    public AccountCheckListener(MessageFilterDialog dialog, AccountSession account) {
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean bln) {
        if (bln) {
            boolean alreadyChecked = false;
            // Matching is by object identity, so the account is added at most once even if the box
            // reports checked repeatedly.
            for (AccountSession account : dialog.selectedAccounts) {
                if (account == this.account) {
                    alreadyChecked = true;
                    break;
                }
            }
            if (!alreadyChecked) dialog.selectedAccounts.add(this.account);
        } else {
            // Removal only happens while at least two accounts are selected. With one left, the
            // toast is shown and the box is checked again, which fires this listener with true,
            // finds the account already present and adds nothing.
            if (dialog.selectedAccounts.size() > 1) {
                for (Iterator<AccountSession> iter = dialog.selectedAccounts.iterator(); iter.hasNext(); ) {
                    AccountSession candidate = iter.next();
                    if (candidate == this.account) {
                        iter.remove();
                        break;
                    }
                }
            } else {
                boolean ok = true;
                if (!dialog.getActivity().isFinishing()) {
                    Toast.makeText(dialog.getActivity(), "At Least One Account Must Be Checked", Toast.LENGTH_SHORT).show();
                    compoundButton.setChecked(ok);
                }
            }
        }
    }
}
