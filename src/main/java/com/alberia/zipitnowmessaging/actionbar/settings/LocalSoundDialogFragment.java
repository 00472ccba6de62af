/*
 * Shows a single-choice list built from PagerTypes.getPagerOptions, with OK and Cancel.
 * selectedIndex starts from the newInstance argument. LocalSoundClickListener updates it on each
 * tap, and LocalSoundConfirmListener sends it on OK. Cancel closes the dialog without a result.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.util.LabeledUri;
import com.alberia.util.PagerTypes;

import java.util.List;

public class LocalSoundDialogFragment extends DialogFragment {
  public static final String SOUND_INDEX_KEY = "soundIndex";

  /**
   * Package-private shared state between this fragment and its two listeners.
   */
  int selectedIndex;

  public static LocalSoundDialogFragment newInstance(int soundIndex) {
    LocalSoundDialogFragment fragment = new LocalSoundDialogFragment();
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
    // Set before onCreateDialog runs, so the initial row is checked; it is not saved, so a
    // recreated fragment resets it to the argument.
    this.selectedIndex = getSoundIndex();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Titles are copied in list order, so a row index from the dialog indexes sounds as well.
    List<LabeledUri> sounds = PagerTypes.getPagerOptions(getActivity());
    CharSequence[] list = new CharSequence[sounds.size()];
    for (int i = 0; i < sounds.size(); i++) {
      list[i] = sounds.get(i).title;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Mayday Sound");
    builder.setSingleChoiceItems(list, selectedIndex, new LocalSoundClickListener(this, sounds));

    builder.setPositiveButton("OK", new LocalSoundConfirmListener(this));
    builder.setNegativeButton("Cancel", null);

    return builder.create();
  }
}
