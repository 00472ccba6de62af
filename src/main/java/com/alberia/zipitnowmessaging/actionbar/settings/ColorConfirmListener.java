/*
 * On OK, reads the wheel's current colour and sends it as a RESULT_OK result intent to the
 * dialog's target fragment and request code through ActionBarDialogs.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class ColorConfirmListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog fragment;
    final ColorWheelView colorPicker;

    ColorConfirmListener(ColorPickerDialog fragment, ColorWheelView colorPicker) {
        this.fragment = fragment;
        this.colorPicker = colorPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        // The same ARG_COLOR key that carried the starting colour into the dialog carries the
        // chosen colour back, so the receiver reads that key from the result.
        data.putExtra(ColorPickerDialog.ARG_COLOR, colorPicker.getColor());
        ActionBarDialogs.dispatchActivityResultWithData(
                fragment.getActivity(),
                fragment.getTargetFragment(),
                fragment.getTargetRequestCode(),
                Activity.RESULT_OK,
                data);
    }
}
