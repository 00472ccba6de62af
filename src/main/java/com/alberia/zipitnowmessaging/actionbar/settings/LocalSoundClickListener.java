/*
 * Handles a tap on a row of the pager sound list: it plays that row's sound when it has a URI and
 * stores the row as the fragment's pending choice for the OK button.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.DialogInterface;
import android.net.Uri;

import com.alberia.ui.Sounds;
import com.alberia.util.LabeledUri;

import java.util.List;

class LocalSoundClickListener implements DialogInterface.OnClickListener {
  final LocalSoundDialogFragment fragment;
  final List sounds;

  LocalSoundClickListener(LocalSoundDialogFragment fragment, List sounds) {
    this.fragment = fragment;
    this.sounds = sounds;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which indexes the same list the dialog's titles were built from; the cast is needed because
    // the list is raw.
    Uri uri = ((LabeledUri) sounds.get(which)).uri;

    if (uri != null) {
      Sounds.Companion.playSound(fragment.getActivity(), uri);
    }

    fragment.selectedIndex = which;
  }
}
