/*
 * Handles the "no" button of the delete-all dialog by removing the dialog through
 * DELETE_DIALOG_ID, and deletes no pages.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class NegativeDeleteListener implements DialogInterface.OnClickListener {

  final PageListController owner;

  NegativeDeleteListener(PageListController owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.getActivity().removeDialog(PageListController.DELETE_DIALOG_ID);
  }

}
