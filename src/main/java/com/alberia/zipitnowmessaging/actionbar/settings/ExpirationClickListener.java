/*
 * Turns the tapped row of the expiration list into a number of minutes and sends it to the target
 * fragment as a RESULT_OK result under EXPIRATION_KEY.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class ExpirationClickListener implements DialogInterface.OnClickListener {
  final ExpirationDialogFragment fragment;

  ExpirationClickListener(ExpirationDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Maps the chosen list entry to an expiration in minutes
    int minutes;
    // Rows are mapped by position, so each value matches its label only while the labels from
    // PageRequest.getExpirationLabels keep this order. Example: row 4 gives 12 * 60 = 720 minutes.
    // Any index past 8 falls back to 30, the same default PageRequestSettingsFragment uses when
    // the extra is absent.
    switch (which) {
      case 0: minutes = 10; break;
      case 1: minutes = 30; break;
      case 2: minutes = 60; break;
      case 3: minutes = 4 * 60; break;
      case 4: minutes = 12 * 60; break;
      case 5: minutes = 24 * 60; break;
      case 6: minutes = 2 * 24 * 60; break;
      case 7: minutes = 5 * 24 * 60; break;
      case 8: minutes = 7 * 24 * 60; break;
      default: minutes = 30;
    }

    Intent data = new Intent();
    data.putExtra(ExpirationDialogFragment.EXPIRATION_KEY, minutes);

    ActionBarDialogs.dispatchActivityResultWithData(
        fragment.getActivity(),
        fragment.getTargetFragment(),
        fragment.getTargetRequestCode(),
        Activity.RESULT_OK,
        data
    );
  }
}
