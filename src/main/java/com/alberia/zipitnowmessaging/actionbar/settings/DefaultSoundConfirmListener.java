/*
 * On OK, sends the fragment's selectedIndex to its target fragment as a RESULT_OK result under
 * SOUND_INDEX_KEY. That index is the last tapped row, or the starting argument if no row was
 * tapped.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class DefaultSoundConfirmListener implements DialogInterface.OnClickListener {
  final DefaultSoundDialogFragment fragment;

  DefaultSoundConfirmListener(DefaultSoundDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent data = new Intent();
    data.putExtra(DefaultSoundDialogFragment.SOUND_INDEX_KEY, fragment.selectedIndex);

    ActionBarDialogs.dispatchActivityResultWithData(
        fragment.getActivity(),
        fragment.getTargetFragment(),
        fragment.getTargetRequestCode(),
        Activity.RESULT_OK,
        data
    );
  }
}
