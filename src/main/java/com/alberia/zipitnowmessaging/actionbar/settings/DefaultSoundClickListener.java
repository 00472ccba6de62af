/*
 * Handles a tap on a row of the sound list: it previews that row's sound when it has a URI and
 * records the row as the fragment's pending choice, which the OK button's listener sends.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.DialogInterface;
import android.net.Uri;

import com.alberia.ui.Sounds;
import com.alberia.util.LabeledUri;

import java.util.List;

class DefaultSoundClickListener implements DialogInterface.OnClickListener {
  final DefaultSoundDialogFragment fragment;
  final List sounds;

  DefaultSoundClickListener(DefaultSoundDialogFragment fragment, List sounds) {
    this.fragment = fragment;
    this.sounds = sounds;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which is the tapped row, and rows follow the order of this list; the raw List needs the
    // cast.
    Uri uri = ((LabeledUri) sounds.get(which)).uri;

    if (uri != null) {
      Sounds.Companion.playSound(fragment.getActivity(), uri);
    }

    fragment.selectedIndex = which;
  }
}
