/*
 * Receives a string-and-priority pick from the action bar, marks the activity as having a picked
 * priority, and applies that priority.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.Priority;
import com.alberia.zipitnowmessaging.actionbar.StringItemListener;

/**
 * Applies the picked priority.
 */
class RecipientSetListener implements StringItemListener {
    final SendPageActivity activity;

    RecipientSetListener(final SendPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final String recipientSet, final Priority priority) {
        // The flag is set before setPriority, so it is already true while setPriority runs.
        activity.priorityPicked = true;
        activity.setPriority(priority);
    }
}
