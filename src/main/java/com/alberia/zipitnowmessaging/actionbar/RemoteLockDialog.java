/*
 * Shows a simple alert with a caller-supplied title and message and a single OK button that only
 * dismisses it. Title and message are kept in the fragment arguments, so the text is rebuilt from
 * them when the dialog is recreated.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class RemoteLockDialog extends DialogFragment {
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_MESSAGE = "MESSAGE";

    public static RemoteLockDialog newInstance(String title, String message) {
        RemoteLockDialog dialog = new RemoteLockDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Reads from the arguments rather than the passed state bundle, which holds nothing
        // written by this class.
        String title = getArguments().getString(KEY_TITLE);
        String message = getArguments().getString(KEY_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder
                .setTitle(title).setMessage(message)
                .setPositiveButton("OK", null)
                .setCancelable(true)
                .create();
    }
}
