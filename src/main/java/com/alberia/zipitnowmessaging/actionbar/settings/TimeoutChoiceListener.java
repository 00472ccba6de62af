/*
 * Turns the tapped timeout row into minutes through TimeoutDialogFragment.indexToMinutes. The
 * minutes go back as the timeout extra, with RESULT_OK, to the dialog's target fragment, which
 * receives them under request code 2 on the settings screen.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class TimeoutChoiceListener implements DialogInterface.OnClickListener {
    final TimeoutDialogFragment fragment;
    TimeoutChoiceListener(TimeoutDialogFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("timeout", fragment.indexToMinutes(which));
        ActionBarDialogs.dispatchActivityResultWithData(fragment.getActivity(),
                fragment.getTargetFragment(), fragment.getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
