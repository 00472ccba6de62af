/*
 * Turns the tapped label back into a Priority and passes it on as the PRIORITY_KEY extra with
 * RESULT_OK. It goes to the dialog's target fragment under the dialog's target request code.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Priority;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

import java.util.List;

class PriorityItemClickListener implements DialogInterface.OnClickListener {
    final PriorityDialogFragment dialog;
    /**
     * Labels in display order, as built by PriorityDialogFragment.
     */
    final List items;

    PriorityItemClickListener(PriorityDialogFragment dialog, List items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String label = (String)items.get(i);

        // Starts at NORMAL, which is kept for any label matching none of 0, 1 and 3, such as label
        // 2. With the HIGH list, i = 2 is label 3, which gives MAILBOX.
        Priority priority = Priority.NORMAL;

        if (label.equals(PageRequest.getPriorityLabels()[0]))
            priority = Priority.MAYDAY;
        else if (label.equals(PageRequest.getPriorityLabels()[1]))
            priority = Priority.HIGH;
        else if (label.equals(PageRequest.getPriorityLabels()[3]))
            priority = Priority.MAILBOX;

        Intent intent = new Intent();
        intent.putExtra(PriorityDialogFragment.PRIORITY_KEY, priority.getValue());

        ActionBarDialogs.dispatchActivityResultWithData(
                dialog.getActivity(),
                dialog.getTargetFragment(),
                dialog.getTargetRequestCode(),
                Activity.RESULT_OK,
                intent);
    }
}
