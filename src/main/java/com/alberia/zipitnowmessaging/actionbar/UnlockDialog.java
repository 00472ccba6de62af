/*
 * Prompts for a locked account's password. newInstance stores only the account's item ID and makes
 * the dialog non-cancelable; onCreate looks the account up by that ID, and onCreateDialog builds
 * the prompt with Unlock, Cancel and Logout buttons plus a Back key handler. The listeners reach
 * into this fragment's package-private account and passwordField, so both are expected to be set
 * by the time a button is pressed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

/**
 * Password dialog shown when an account is locked.
 */
public class UnlockDialog extends DialogFragment {
    /** My local logger */
    private static final org.apache.log4j.Logger LOG =
            org.apache.log4j.Logger.getLogger(UnlockDialog.class);
    /**
     * Argument key for the long value that onCreate passes to getById.
     */
    private static final String ACCOUNT_KEY = "ACCOUNT";


    /** field that contains the users password */
    EditText    passwordField;

    /** our account */
    AccountSession  account;

    /**
     * Helper that creates a new dialog instance around the supplied AccountSession
     * @param new_account   the account which is being unlocked.
     * @return  instance to be displayed
     */
    public static UnlockDialog newInstance( final AccountSession new_account ){
        final UnlockDialog dialog = new UnlockDialog();
        final Bundle args = new Bundle();
        // Only the ID goes into the arguments, so a fragment recreated from its bundle looks the
        // account up again instead of holding the passed object.
        args.putLong(ACCOUNT_KEY,new_account.getItemId());
        dialog.setArguments(args);
        // Not cancelable, so neither touches outside nor Back dismiss it; Back is instead handled
        // by BackKeyListener as a cancel.
        dialog.setCancelable(false);
        return dialog;
    }



    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        try{
            account = Zipit.getInstance().getAccountManager().getById(getArguments().getLong(ACCOUNT_KEY));
        }catch ( ItemNotFoundException ife ){
            // When the account cannot be found the fragment dismisses itself and account stays
            // null, which onCreateDialog checks for.
            dismiss();
            LOG.error(ife.getMessage(),ife);
        }
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {
        // Without an account a plain default dialog is returned instead of the prompt, since the
        // message, title and listeners all need the account.
        if ( account == null ){
            return super.onCreateDialog(savedInstanceState);
        }
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        final View authenticationFailureLayout = layoutInflater.inflate(R.layout.authentication_failure_layout, null);
        final String message     = "Please enter your password for the \"" + account.getUsername() + "-" + account.getCac() + "\" account:";
        final TextView summaryView  = (TextView) authenticationFailureLayout.findViewById(R.id.authenticationFailure_summary);
        summaryView.setText(message);
        passwordField   = (EditText) authenticationFailureLayout.findViewById(R.id.authenticationFailure_password);
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        // Title and message name the account as username-cac; for username jo and cac 7 the title
        // reads jo-7 Locked.
        builder.setTitle(account.getUsername() + "-" + account.getCac() + " Locked")
                .setView(authenticationFailureLayout)
                .setPositiveButton("Unlock",new UnlockClickListener(this))
                .setNegativeButton("Cancel", new CancelClickListener(this))
                .setNeutralButton("Logout", new LogoutClickListener(this))
                .setOnKeyListener(new BackKeyListener(this));

        return builder.create();
    }

}
