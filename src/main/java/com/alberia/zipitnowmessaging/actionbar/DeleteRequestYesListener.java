/*
 * Confirms deletion of a page request. It reloads the request from the database by id, deletes it,
 * asks the page list to be shown again and removes the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.Zipit;

final class DeleteRequestYesListener implements DialogInterface.OnClickListener {
    final PageRequest request;
    final Activity activity;

    DeleteRequestYesListener(PageRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Locking the shared database object keeps the reload and the delete together against
        // other code that synchronizes on it. The delete acts on the stored row found by id, not
        // on the object captured when the dialog was built.
        synchronized (Zipit.getInstance().getDatabase()) {
            PageRequest toDe = Zipit.getInstance().getDatabase().findById(PageRequest.class ,
                    request.getItemId(),
                    true);
            ActionBarDialogs.deleteRequest(toDe);
        }
        // Runs after the lock is released, so showing the page list does not hold the database
        // lock.
        PageListController.sendShowPageList();
        activity.removeDialog(ActionBarDialogs.deleteRequestDialog);
    }
}
