/*
 * Runs a logon for a stored account while showing an indeterminate, non-cancelable progress
 * dialog. onCreate reloads the account by id from the arguments and starts LogonResultHandler with
 * the account's device credentials and the given password. That handler reports the outcome and
 * dismisses this fragment. A new password returned through onActivityResult is stored on the
 * account before dismissing, and onDestroy stops the handler from listening.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.Zipit;

public class LogonProgressDialog extends DialogFragment {
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(LogonProgressDialog.class);

    private static final String ARG_ACCOUNT = "ACCOUNT";
    private static final String ARG_PASSWORD = "PASSWORD";
    private static final int REQUEST_NEW_PASSWORD = 1;
    private LogonResultHandler logonTask;
    AccountSession account;

    /**
     * Only the account id and the password go into the arguments. The session itself is looked up
     * again in onCreate.
     */
    public static LogonProgressDialog newInstance(AccountSession session, String password) {
        LogonProgressDialog dialog = new LogonProgressDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_ACCOUNT, session.getItemId());
        args.putString(ARG_PASSWORD, password);
        dialog.setArguments(args);
        dialog.setCancelable(false);

        return (dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String password = getArguments().getString(ARG_PASSWORD);
        try {
            account = Zipit.getInstance().getAccountManager().getById(getArguments().getLong(ARG_ACCOUNT));
        } catch (ItemNotFoundException e) {
            // If the account is gone, the fragment dismisses itself and returns before any logon
            // starts, so logonTask stays null.
            dismiss();
            log.error(e.getMessage(), e);
            return;
        }

        // The device credential fields are passed under other names: accountCode becomes cac,
        // username becomes the device token and securityToken becomes the salt.
        Credentials credentials = account.getDevice();
        String cac = credentials.accountCode;
        String deviceToken = credentials.username;
        String salt = credentials.securityToken;

        logonTask = new LogonResultHandler(this, account.getCac(), account.getUsername());
        logonTask.startRequest(cac, deviceToken, password, salt, account.getDeviceToken());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("Logging in...");
        dialog.setCancelable(false);

        return (dialog);
    }

    /**
     * Acts only on RESULT_OK with REQUEST_NEW_PASSWORD and ignores every other result. In that
     * case data is expected to carry a "newPassword" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_NEW_PASSWORD:
                        String newPassword = data.getStringExtra("newPassword");
                        account.setPassword(newPassword);
                        // Allowing state loss lets the dismissal go through even if the result
                        // arrives after the activity's state has been saved.
                        dismissAllowingStateLoss();
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The logon is never started when the account lookup failed
        if (logonTask != null) {
            logonTask.stopListening();
        }
    }
}
