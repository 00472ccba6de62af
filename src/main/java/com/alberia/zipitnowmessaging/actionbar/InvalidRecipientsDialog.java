/*
 * Shows the rejected recipients, one bulleted line each, in an alert with a single OK button. The
 * list is carried in the fragment arguments, so the dialog can be rebuilt after re-creation.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

public class InvalidRecipientsDialog extends DialogFragment {

    private static final String ARG_INVALID_RECIPIENTS = "invalid_recipients";

    public static InvalidRecipientsDialog newDialog(ArrayList<String> recipients2) {
        InvalidRecipientsDialog d = new InvalidRecipientsDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_INVALID_RECIPIENTS, recipients2);
        d.setArguments(args);
        return (d);
    }

    private List<String> getInvalidRecipients() {
        return (getArguments().getStringArrayList(ARG_INVALID_RECIPIENTS));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Invalid Recipients");
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.invalid_entries_dialog, null);
        alertBuilder.setView(layout);

        StringBuilder body = new StringBuilder();
        // Each entry becomes a bullet, a space, the entry and a newline. For example, [a, b] gives
        // "• a\n• b\n" before trimming.
        for (String body2 : getInvalidRecipients()) {
            body.append("\u2022 ").append(body2).append("\n");
        }
        // Removes the trailing newline. With an empty list the builder stays empty, and this check
        // avoids deleting at index -1.
        if (body.length() > 0) {
            body.deleteCharAt(body.length() - 1);
        }
        ((TextView) layout.findViewById(R.id.htmlDialog_textView)).setText(body.toString());

        // OK has no listener, so it only closes the dialog.
        alertBuilder.setPositiveButton("OK", null);

        Dialog dialog = alertBuilder.create();
        return dialog;
    }
}
