/*
 * Shows fixed repeat choices; RepeatCountItemClickListener maps the tapped index to a count and
 * returns it to the target fragment.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RepeatCountDialogFragment extends DialogFragment {
    public static final String REPEAT_COUNT_KEY = "repeatCount";

    /**
     * Order matters: RepeatCountItemClickListener maps positions 0 to 4 to counts 0, 1, 3, 5 and
     * 10.
     */
    private final CharSequence[] REPEAT_LABELS = new CharSequence[] {"None", "Once", "3 Times", "5 Times", "10 Times"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Repeat");
        builder.setItems(REPEAT_LABELS, new RepeatCountItemClickListener(this));

        return builder.create();
    }
}
