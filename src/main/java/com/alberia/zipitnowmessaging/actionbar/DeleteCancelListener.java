/*
 * When the delete-all confirmation is cancelled, removes that dialog by DELETE_DIALOG_ID so that a
 * later showDialog call builds it anew.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnCancelListener {

  final PageListController owner;

  DeleteCancelListener(PageListController owner) {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    owner.getActivity().removeDialog(PageListController.DELETE_DIALOG_ID);
  }

}
