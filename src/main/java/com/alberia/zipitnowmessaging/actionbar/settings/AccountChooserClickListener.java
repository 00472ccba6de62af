package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

import java.util.List;

/**
 * Call the calling activity when the user has made their choice of account identifier
 */
class AccountChooserClickListener implements DialogInterface.OnClickListener {
    final AccountChooserDialog fragment;
    final List accounts;

    AccountChooserClickListener(AccountChooserDialog fragment, List accounts) {
        this.fragment=fragment;
        this.accounts = accounts;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // item is the clicked row position. The list must keep the adapter's order, or the wrong
        // account is returned.
        AccountSession account = (AccountSession) accounts.get(item);

        Intent intent = new Intent();
        // The account is identified by its getItemId() value, the key the settings screens use
        // to compare accounts.
        intent.putExtra(AccountChooserDialog.ARG_ACCOUNT_ID, account.getItemId());

        ActionBarDialogs.dispatchActivityResultWithData(fragment.getActivity(),
                fragment.getTargetFragment(), fragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
