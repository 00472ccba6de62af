/*
 * Shows a message in a loading layout, optionally with a Cancel button. The three factories differ
 * only in their defaults: the generic text "Loading...", and a Cancel button unless the caller
 * turns it off.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

public class LoadingDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "MESSAGE";
    private static final String ARG_ALLOW_CANCEL = "ALLOW_CANCEL";

    private LayoutInflater inflater;

    public static LoadingDialog newLoadingDialog() {
        return (newMessageDialog("Loading..."));
    }

    public static LoadingDialog newMessageDialog(String message) {
        return (newCancelableDialog(message, true));
    }

    /**
     * allowCancel only adds a Cancel button. The fragment is always made non-cancelable, so back
     * presses and taps outside cannot dismiss it.
     */
    public static LoadingDialog newCancelableDialog(String message, boolean allowCancel) {
        LoadingDialog d = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_ALLOW_CANCEL, allowCancel);
        d.setArguments(args);
        d.setCancelable(false);

        return (d);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the inflater is ready when the layout is built.
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String getMessage() {
        return (getArguments().getString(ARG_MESSAGE));
    }

    private boolean isCancelAllowed() {
        return (getArguments().getBoolean(ARG_ALLOW_CANCEL));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.loading_dialog, null, false);
        ((TextView) layout.findViewById(R.id.loadingMessage)).setText(getMessage());

        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertBuilder.setView(layout);

        if (isCancelAllowed()) {
            // The Cancel button has no listener. It only closes the dialog through the
            // AlertDialog's default button handling, and no request is stopped.
            alertBuilder.setNegativeButton("Cancel", null);
        }

        Dialog dialog = alertBuilder.create();
        return dialog;
    }
}
