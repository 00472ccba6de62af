/*
 * A dialog fragment holding a ColorWheelView centred in a LinearLayout, started at the colour
 * given to newInstance. OK hands the wheel to ColorConfirmListener, which reports the colour to
 * the target fragment; Cancel closes without a result.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;

public class ColorPickerDialog extends DialogFragment {
    public static final String ARG_COLOR = "color";

    /**
     * The colour is kept in the arguments bundle, so it survives the fragment being recreated.
     */
    public static ColorPickerDialog newInstance(final int color) {
        ColorPickerDialog fragment = new ColorPickerDialog();

        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);

        return fragment;
    }

    private int getColor() {
        return getArguments().getInt(ARG_COLOR);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder supportBuilder = new AlertDialog.Builder(getActivity());
        supportBuilder.setTitle("Select Color");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        // The wheel starts at the colour from the arguments each time the dialog is created.
        ColorWheelView colorPicker = new ColorWheelView(getActivity(), getColor());
        layout.addView(colorPicker);

        supportBuilder.setView(layout);
        supportBuilder.setPositiveButton("OK", new ColorConfirmListener(this, colorPicker));
        // With a null listener, Cancel only dismisses and no result reaches the target fragment.
        supportBuilder.setNegativeButton("Cancel", null);
        return supportBuilder.create();
    }
}
