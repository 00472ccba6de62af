/*
 * Shows a title and message from the arguments, with OK reporting RESULT_OK and Cancel reporting
 * RESULT_CANCELED to the target fragment, both with null data. A target fragment has to be set
 * before the dialog is shown, because the listener calls getTargetFragment().onActivityResult
 * directly. Closing the dialog any other way sends no result.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class MessageDialogFragment extends DialogFragment {
  private static final String TITLE_KEY = "title";
  private static final String MESSAGE_KEY = "message";

  public static MessageDialogFragment newInstance(String title, String message) {
    MessageDialogFragment fragment = new MessageDialogFragment();
    Bundle args = new Bundle();
    args.putString(TITLE_KEY, title);
    args.putString(MESSAGE_KEY, message);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public @android.support.annotation.NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getArguments().getString(TITLE_KEY));
    builder.setMessage(getArguments().getString(MESSAGE_KEY));

    builder.setPositiveButton("OK", new MessageDialogClickListener(this, Activity.RESULT_OK));
    builder.setNegativeButton("Cancel", new MessageDialogClickListener(this, Activity.RESULT_CANCELED));

    return builder.create();
  }
}
