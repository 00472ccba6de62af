/*
 * Shows a titled message that can only be closed with OK. The title and message are kept in the
 * fragment arguments, and the OK listener broadcasts an unlock cancel.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MessageDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "MESSAGE";
    private static final String ARG_TITLE = "TITLE";

    public static MessageDialog newDialog(String title, String message) {
        MessageDialog d = new MessageDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        d.setArguments(args);
        // Non-cancelable, so back presses and taps outside cannot skip the OK handler and its
        // cancel broadcast.
        d.setCancelable(false);

        return (d);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(ARG_TITLE);
        String message = getArguments().getString(ARG_MESSAGE);

        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new MessageDialogClickListener(this));

        return alertBuilder.create();
    }
}
