/*
 * Lets the user confirm or edit an account code before asking for a password reset. The code
 * passed to newDialog is stored in the fragment arguments, so it survives re-creation, and it is
 * prefilled into the cac field. The Continue button passes that field to
 * ForgotPasswordClickListener, which reads its text only when clicked, so any edits are used.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alberia.zipitnowmessaging.palm.R;

public class ForgotPasswordDialog extends DialogFragment {
    private static final String ARG_ACCOUNT = "cac";

    public static ForgotPasswordDialog newDialog(String account) {
        ForgotPasswordDialog f = new ForgotPasswordDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT, account);
        f.setArguments(args);

        return (f);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Forgot Password");

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.cac_forgot, null);
        alertBuilder.setView(layout);

        EditText cac = (EditText) layout.findViewById(R.id.cac);
        cac.setText(getAccount());

        // Only a positive button is set. Closing the dialog any other way sends no request.
        alertBuilder.setPositiveButton("Continue", new ForgotPasswordClickListener(this, cac));

        return alertBuilder.create();
    }

    String getAccount() {
        return getArguments().getString(ARG_ACCOUNT);
    }
}
