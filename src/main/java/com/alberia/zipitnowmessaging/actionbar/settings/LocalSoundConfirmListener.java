/*
 * On OK, sends the fragment's selectedIndex to its target fragment as RESULT_OK under
 * SOUND_INDEX_KEY. The index is the last tapped row, or the starting argument if nothing was
 * tapped.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class LocalSoundConfirmListener implements DialogInterface.OnClickListener {
  final LocalSoundDialogFragment fragment;

  LocalSoundConfirmListener(LocalSoundDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent data = new Intent();
    data.putExtra(LocalSoundDialogFragment.SOUND_INDEX_KEY, fragment.selectedIndex);

    ActionBarDialogs.dispatchActivityResultWithData(
        fragment.getActivity(),
        fragment.getTargetFragment(),
        fragment.getTargetRequestCode(),
        Activity.RESULT_OK,
        data
    );
  }
}
