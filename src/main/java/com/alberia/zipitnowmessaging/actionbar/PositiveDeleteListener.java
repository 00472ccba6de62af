/*
 * Confirms the delete-all dialog by deleting every stored PageRequest while holding the database
 * object's lock. It then returns the controller to the page list and removes the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;
import android.widget.Toast;

import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.Iterator;

class PositiveDeleteListener implements DialogInterface.OnClickListener {

  final PageListController owner;

  PositiveDeleteListener(PageListController owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {

      synchronized (Zipit.getInstance().getDatabase()) {
        Iterator<PageRequest> iter = Zipit.getInstance().getDatabase()
          .findAll(PageRequest.class).iterator();
        while (iter.hasNext()) {
          PageRequest pageRequest = iter.next();
          pageRequest.delete();
        }
      }
    } catch (Exception e) {
      Toast.makeText(owner.getActivity(),
        "Error Deleting All Pages", Toast.LENGTH_SHORT).show();
      PageListController.LOG.error(e.getMessage(), e);
    }

    owner.showPageList();
    owner.getActivity().removeDialog(PageListController.DELETE_DIALOG_ID);
  }
}
