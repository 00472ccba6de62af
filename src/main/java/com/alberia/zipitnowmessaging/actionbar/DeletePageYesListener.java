/*
 * Confirms the delete-page dialog by passing the stored page, thread flag and account session to
 * ActionBarDialogs.deletePage, then removes the dialog. With thread true and a null session, every
 * page in the conversation is deleted.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;

final class DeletePageYesListener implements DialogInterface.OnClickListener {
    final Page page;
    final boolean thread;
    final AccountSession activeMsg;
    final Activity activity;

    DeletePageYesListener(Page page,
                          boolean thread,
                          AccountSession activeMsg,
                          Activity activity) {
        this.page = page;
        this.thread = thread;
        this.activeMsg = activeMsg;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        ActionBarDialogs.deletePage(page, thread, activeMsg);
        activity.removeDialog(ActionBarDialogs.deletePageDialog);
    }
}
