/*
 * Shows a single-choice list of every sound option with OK and Cancel. selectedIndex starts from
 * the argument given to newInstance. DefaultSoundClickListener moves it on each tap, and
 * DefaultSoundConfirmListener reads it on OK. Cancel closes the dialog without sending a result.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.util.LabeledUri;
import com.alberia.util.PagerTypes;

import java.util.List;

public class DefaultSoundDialogFragment extends DialogFragment {
  public static final String SOUND_INDEX_KEY = "soundIndex";

  /**
   * Package-private so both listeners can write and read the pending choice.
   */
  int selectedIndex;

  public static DefaultSoundDialogFragment newInstance(int soundIndex) {
    DefaultSoundDialogFragment fragment = new DefaultSoundDialogFragment();
    Bundle args = new Bundle();
    args.putInt(SOUND_INDEX_KEY, soundIndex);
    fragment.setArguments(args);
    return fragment;
  }

  int getSoundIndex() {
    return getArguments().getInt(SOUND_INDEX_KEY);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate runs before onCreateDialog, so the list opens with the passed row checked; because
    // the field is not saved, a recreated fragment starts again from the argument rather than the
    // last tap.
    this.selectedIndex = getSoundIndex();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Titles are copied in list order, so the row index the listener receives also indexes sounds.
    List<LabeledUri> sounds = PagerTypes.getAllOptions(getActivity());
    CharSequence[] list = new CharSequence[sounds.size()];
    for (int i = 0; i < sounds.size(); i++) {
      list[i] = sounds.get(i).title;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Mayday Sound");
    builder.setSingleChoiceItems(list, selectedIndex, new DefaultSoundClickListener(this, sounds));

    builder.setPositiveButton("OK", new DefaultSoundConfirmListener(this));
    builder.setNegativeButton("Cancel", null);

    return builder.create();
  }
}
