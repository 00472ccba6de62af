/*
 * Shows a plain list of expiration labels with no buttons; tapping a row closes the list, and
 * ExpirationClickListener reports the matching minutes to the target fragment.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.db.item.PageRequest;

public class ExpirationDialogFragment extends DialogFragment {
  public static final String EXPIRATION_KEY = "expiration";

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Expiration");

    builder.setItems(PageRequest.getExpirationLabels(), new ExpirationClickListener(this));

    return builder.create();
  }
}
