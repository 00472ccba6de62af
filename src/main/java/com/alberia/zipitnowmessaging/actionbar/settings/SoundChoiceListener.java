/*
 * Handles taps in the sound list: plays the tapped sound as a preview and records its index on the
 * dialog, where SoundConfirmListener later reads it.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.DialogInterface;
import android.net.Uri;

import com.alberia.ui.Sounds;
import com.alberia.util.LabeledUri;

import java.util.List;

class SoundChoiceListener implements DialogInterface.OnClickListener {
    final SoundPickerDialog fragment;
    /**
     * Elements are cast to LabeledUri, and which indexes this list directly, so it must keep the
     * same order as the dialog's items.
     */
    final List sounds;

    SoundChoiceListener(SoundPickerDialog fragment, List labeledUris) {
        this.fragment = fragment;
        this.sounds = labeledUris;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // play a sample
        Uri soundUri = ((LabeledUri) sounds.get(which)).uri;
        // An entry with a null URI plays nothing but still becomes the selection.
        if(soundUri != null) {
            Sounds.Companion.playSound(fragment.getActivity(), soundUri);
        }
        fragment.selectedIndex = which;
    }
}
