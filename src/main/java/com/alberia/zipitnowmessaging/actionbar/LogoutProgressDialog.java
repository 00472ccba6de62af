/*
 * Non-cancelable progress dialog that runs the logout for one account. onCreate pins the screen
 * orientation, resolves the account from its stored item id and starts a LogoutTask. The task
 * reads account through this fragment and dismisses it when done. onDestroy releases the
 * orientation lock.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

public class LogoutProgressDialog extends DialogFragment {

    static final Logger LOG = Logger.getLogger(LogoutProgressDialog.class);
    private static final String ACCOUNT_ID_ARG = "ACCOUNT_ID";
    AccountSession account;

    public static LogoutProgressDialog newInstance(AccountSession account) {
        LogoutProgressDialog frag = new LogoutProgressDialog();
        Bundle args = new Bundle();
        args.putLong(ACCOUNT_ID_ARG, account.getItemId());
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the current screen orientation while logout runs.
        // onDestroy resets it to unspecified.
        getActivity().setRequestedOrientation(OrientationHelper.getScreenOrientation(getActivity().getWindowManager()));

        long accountId = getArguments().getLong(ACCOUNT_ID_ARG, ItemDatabase.INVALID_ID);
        try {
            account = Zipit.getInstance().getAccountManager().getById(accountId);
        } catch (ItemNotFoundException e) {
            LOG.error(e.getMessage(), e);
            // On a failed lookup no task is started. The early return leaves account null, and the
            // orientation stays locked until onDestroy.
            dismiss();
            return;
        }

        // The task starts from onCreate, so a recreated fragment with the same arguments starts
        // another logout for the same account.
        new LogoutTask(this, Zipit.getInstance().getTaskExecutor()).trigger();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dlg = new ProgressDialog(getActivity());
        dlg.setIndeterminate(true);
        dlg.setMessage("Logging out...");
        // Back presses and outside touches cannot close it; only LogoutTask's completion dismisses
        // it.
        dlg.setCancelable(false);
        return dlg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
