package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;

import java.util.List;

/**
 * Presents a list of accounts for the user to choose from.
 */
public class AccountChooserDialog extends DialogFragment {

    /**
     * Extra key under which the chosen account's getItemId() value is returned.
     */
    public static final String ARG_ACCOUNT_ID ="accountId";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AccountAdapter adapter= new AccountAdapter(getActivity());
        // The adapter and the click listener get this same list in the same order, so a clicked
        // row position indexes the account shown there.
        List<AccountSession> accounts= ItemQueries.getOpenUnclaimedItems();

        for(AccountSession account: accounts)
            adapter.add(account);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("ZText Number");
        builder.setAdapter(adapter, new AccountChooserClickListener(this, accounts));

        return builder.create();
    }
}
