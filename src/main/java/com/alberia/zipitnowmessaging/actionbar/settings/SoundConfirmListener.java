/*
 * On OK, sends the dialog's selectedIndex to the target fragment as a RESULT_OK result intent
 * keyed by SoundPickerDialog.ARG_SOUND_INDEX.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class SoundConfirmListener implements DialogInterface.OnClickListener {
    final SoundPickerDialog fragment;

    SoundConfirmListener(SoundPickerDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        // Holds the last tapped position, or the starting index if nothing was tapped; only the
        // position is sent, not the sound's URI.
        data.putExtra(SoundPickerDialog.ARG_SOUND_INDEX, fragment.selectedIndex);
        ActionBarDialogs.dispatchActivityResultWithData(
                fragment.getActivity(),
                fragment.getTargetFragment(),
                fragment.getTargetRequestCode(),
                Activity.RESULT_OK,
                data);
    }
}
