/*
 * Maps the tapped priority row back to a Priority, limits it to the account's policy when a
 * session exists, and reports the label and the value to the callback before removing the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Priority;

import java.util.List;

final class PriorityClickListener implements DialogInterface.OnClickListener {
    final List items;
    final AccountSession message;
    final StringItemListener callback;
    final Activity activity;

    PriorityClickListener(List items,
                          AccountSession message,
                          StringItemListener callback,
                          Activity activity) {
        this.items = items;
        this.message = message;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // NORMAL is the fallback: label 2, or any text that matches none of labels 0, 1 and 3,
        // stays NORMAL.
        Priority policy = Priority.NORMAL;
        // items is the filtered list from priorityDialog, so the index is looked up here and not
        // in getPriorityLabels().
        String name = (String) items.get(item);
        if (name.equals(PageRequest.getPriorityLabels()[0])) {
            policy = Priority.MAYDAY;
        } else if (name.equals(PageRequest.getPriorityLabels()[1])) {
            policy = Priority.HIGH;
        } else if (name.equals(PageRequest.getPriorityLabels()[3])) {
            policy = Priority.MAILBOX;
        }
        if (message != null) {
            // With a message, moreUrgent clamps the choice to the account's policy. Without
            // one, the choice passes through unchanged.
            policy = PageRequest.moreUrgent(policy, message.getMaxPagingPriority());
        }
        // The label passed on is built again from the final policy, so after limiting it can
        // differ from the row that was tapped.
        callback.accept(PageRequest.priorityLabel(policy), policy);
        activity.removeDialog(ActionBarDialogs.priorityDialog);
    }
}
