/*
 * Shows timeout choices and drops the Never option when the timeout is marked required.
 * indexToMinutes converts a chosen index to minutes.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class TimeoutDialogFragment extends DialogFragment {
    public static final String TIMEOUT_KEY = "timeout";

    private static final String REQUIRED_KEY = "required";

    /**
     * Package-visible. Its first four entries match TIMEOUT_LABELS_REQUIRED in order, so one
     * index-to-minutes mapping fits both lists.
     */
    static final CharSequence[] TIMEOUT_LABELS = new CharSequence[] {"5 Minutes", "15 Minutes", "30 Minutes", "1 Hour", "Never"};
    private static final CharSequence[] TIMEOUT_LABELS_REQUIRED = new CharSequence[] {"5 Minutes", "15 Minutes", "30 Minutes", "1 Hour"};

    public static TimeoutDialogFragment newInstance(boolean required) {
        TimeoutDialogFragment fragment = new TimeoutDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(REQUIRED_KEY, required);
        fragment.setArguments(bundle);

        return fragment;
    }

    private boolean isRequired() {
        // A missing argument counts as required, which hides Never.
        return getArguments().getBoolean(REQUIRED_KEY, true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] labels = isRequired() ? TIMEOUT_LABELS_REQUIRED : TIMEOUT_LABELS;

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Timeout");
        builder.setItems(labels, new TimeoutChoiceListener(this));

        return builder.create();
    }

    /**
     * Maps a list index to minutes, so index 2 gives 30. Index 4 (Never in the full list) and any
     * other value give 0.
     */
    int indexToMinutes(int index) {
        switch (index) {
            case 3: return 60;
            case 2: return 30;
            case 1: return 15;
            case 0: return 5;
            default: return 0;
        }
    }
}
