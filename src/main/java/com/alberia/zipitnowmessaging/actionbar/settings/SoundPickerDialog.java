/*
 * Single-choice dialog listing the custom sound options from PagerTypes. The selection starts at
 * the index passed to newInstance; each tap previews the sound and updates selectedIndex through
 * SoundChoiceListener, and OK reports that index to the target fragment through
 * SoundConfirmListener.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.util.LabeledUri;
import com.alberia.util.PagerTypes;

import java.util.List;

public class SoundPickerDialog extends DialogFragment {
    public static final String ARG_SOUND_INDEX = "soundIndex";

    public static SoundPickerDialog newInstance(final int soundIndex) {
        SoundPickerDialog fragment = new SoundPickerDialog();

        Bundle args = new Bundle();
        args.putInt(ARG_SOUND_INDEX, soundIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Current selection shared with both listeners: set from the arguments in onCreate and
     * overwritten on each tap.
     */
    int selectedIndex;

    int getSoundIndex() {
        return getArguments().getInt(ARG_SOUND_INDEX);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the dialog opens with the passed index checked;
        // on recreation this resets the selection to the argument.
        selectedIndex = getSoundIndex();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<LabeledUri> custom = PagerTypes.getCustomOptions(getActivity());
        // Titles are copied in list order, so a position in the dialog equals the index into
        // custom that SoundChoiceListener uses.
        CharSequence[] types = new CharSequence[custom.size()];
        for (int i = 0; i<custom.size(); i++) {
            types[i] = custom.get(i).title;
        }

        AlertDialog.Builder supportBuilder = new AlertDialog.Builder(getActivity());
        supportBuilder.setTitle("Chat Sound");
        supportBuilder.setSingleChoiceItems(types, selectedIndex, new SoundChoiceListener(this, custom));
        supportBuilder.setPositiveButton("OK", new SoundConfirmListener(this));
        supportBuilder.setNegativeButton("Cancel", null);
        return supportBuilder.create();
    }
}
