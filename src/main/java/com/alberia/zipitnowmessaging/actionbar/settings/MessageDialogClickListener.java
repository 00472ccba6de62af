/*
 * Forwards a button press straight to the target fragment's onActivityResult, with the result code
 * fixed at construction and no data Intent.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

class MessageDialogClickListener implements DialogInterface.OnClickListener {
  final MessageDialogFragment fragment;
  private final int resultCode;

  MessageDialogClickListener(MessageDialogFragment fragment, int resultCode) {
    this.fragment = fragment;
    this.resultCode = resultCode;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The local shadows the field: this.fragment is the dialog, while fragment is its target.
    Fragment fragment = this.fragment.getTargetFragment();

    fragment.onActivityResult(this.fragment.getTargetRequestCode(), resultCode, null);
  }
}
