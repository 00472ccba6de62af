/*
 * Confirmation dialog shown before logout erases an account's data. Only the account's item id is
 * stored in the arguments, and onCreate resolves it through the account manager. OK hands the
 * resolved account to a LogoutProgressDialog, while Cancel sends the unlock cancel broadcast.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

public class LogoutConfirmDialog extends DialogFragment {

    private static final Logger LOG = Logger.getLogger(LogoutConfirmDialog.class);
    private static final String ACCOUNT_ID_ARG = "ACCOUNT_ID";
    /**
     * Null when the lookup in onCreate failed; onCreateDialog checks for that.
     */
    AccountSession account;

    public static LogoutConfirmDialog newInstance(AccountSession account) {
        LogoutConfirmDialog frag = new LogoutConfirmDialog();
        Bundle args = new Bundle();
        args.putLong(ACCOUNT_ID_ARG, account.getItemId());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to INVALID_ID, which then goes to getById like any other
        // id.
        long accountId = getArguments().getLong(ACCOUNT_ID_ARG, ItemDatabase.INVALID_ID);
        try {
            account = Zipit.getInstance().getAccountManager().getById(accountId);
        } catch (ItemNotFoundException e) {
            LOG.error(e.getMessage(), e);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no account, the plain default dialog is returned, because onCreate has already
        // asked for dismissal.
        if (account == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return new AlertDialog.Builder(getActivity()).setTitle(account.getUsername() + "-" + account.getCac() + " Logout")
                    .setMessage("Logging out will erase all data for this account. Are you sure?")
                    .setPositiveButton("OK", new LogoutConfirmListener(this))
                    .setNegativeButton("Cancel", new LogoutCancelListener(this))
                    .setCancelable(true)
                    .create();
        }
    }
}
