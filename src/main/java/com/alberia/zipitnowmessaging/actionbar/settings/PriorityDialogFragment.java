/*
 * Shows a list of priority labels capped at a maximum priority passed in the arguments.
 * PriorityItemClickListener turns the tapped label back into a Priority.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.db.item.PageRequest;
import com.alberia.db.item.Priority;

import java.util.LinkedList;
import java.util.List;

public class PriorityDialogFragment extends DialogFragment {
    /**
     * Argument key for the maximum priority, also reused as the result extra key.
     */
    public static final String PRIORITY_KEY = "priority";

    public static PriorityDialogFragment newInstance(Priority priority) {
        PriorityDialogFragment fragment = new PriorityDialogFragment();

        Bundle bundle = new Bundle();
        // Stored as the priority's int value so it survives recreation of the fragment from its
        // arguments.
        bundle.putInt(PRIORITY_KEY, priority.getValue());
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reads the stored int back as an index into Priority.values(), so getValue must equal the
     * constant's position in the enum for the right priority to come back.
     */
    private Priority getPriority() {
        int priorityIndex = getArguments().getInt(PRIORITY_KEY);
        Priority[] priorities = Priority.values();

        return priorities[priorityIndex];
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Priority");

        List<CharSequence> items = new LinkedList<CharSequence>();

        // Offer the given priority and every lower one
        switch (getPriority()) {
            case MAYDAY: {
                items.add(PageRequest.getPriorityLabels()[0]);
                items.add(PageRequest.getPriorityLabels()[1]);
                items.add(PageRequest.getPriorityLabels()[2]);
                items.add(PageRequest.getPriorityLabels()[3]);
                break;
            }
            case HIGH: {
                items.add(PageRequest.getPriorityLabels()[1]);
                items.add(PageRequest.getPriorityLabels()[2]);
                items.add(PageRequest.getPriorityLabels()[3]);
                break;
            }
            // MAILBOX offers label 3 alone.
            case MAILBOX: {
                items.add(PageRequest.getPriorityLabels()[3]);
                break;
            }
            // Any other priority, NORMAL included, offers labels 2 and 3.
            default: {
                items.add(PageRequest.getPriorityLabels()[2]);
                items.add(PageRequest.getPriorityLabels()[3]);
                break;
            }
        }

        // The same list goes to the click listener, so a tapped index maps back to the label shown
        // there. For HIGH, index 0 is label 1.
        builder.setItems(items.toArray(new String[items.size()]), new PriorityItemClickListener(this, items));

        return builder.create();
    }
}
