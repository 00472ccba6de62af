/*
 * Shows a titled dialog that lists error strings as bullet lines in the TextView of the
 * invalid_entries_dialog layout, with only an OK button. The title and errors travel in the
 * arguments bundle set by newInstance, so onCreateDialog can rebuild the text whenever the dialog
 * is created.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;
import java.util.List;

public class InvalidEntriesDialogFragment extends DialogFragment {
  private static final String ERRORS_KEY = "errors";
  private static final String TITLE_KEY = "title";

  public static InvalidEntriesDialogFragment newInstance(String title, ArrayList<String> errors) {
    InvalidEntriesDialogFragment fragment = new InvalidEntriesDialogFragment();
    Bundle args = new Bundle();
    args.putString(TITLE_KEY, title);
    args.putStringArrayList(ERRORS_KEY, errors);
    fragment.setArguments(args);
    return fragment;
  }

  private String getTitle() {
    return getArguments().getString(TITLE_KEY);
  }

  private List<String> getErrors() {
    return getArguments().getStringArrayList(ERRORS_KEY);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getTitle());

    // No parent is passed because the AlertDialog supplies the container through setView.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.invalid_entries_dialog, null);
    builder.setView(view);
    StringBuilder sb = new StringBuilder();
    for (String error : getErrors()) {
      sb.append("\u2022 ").append(error).append("\n");
    }
    // With an empty list the builder is empty, and deleteCharAt(-1) would throw, so the removal is
    // skipped.
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    TextView textView = (TextView) view.findViewById(R.id.htmlDialog_textView);
    textView.setText(sb.toString());

    builder.setPositiveButton("OK", null);

    return builder.create();
  }
}
