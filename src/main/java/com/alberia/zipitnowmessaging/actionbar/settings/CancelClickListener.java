/*
 * Handles the Cancel button of ChangePasswordDialog: pressing it passes the activity hosting that
 * dialog at click time to UnlockActivity.sendCancelBroadcast.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.content.DialogInterface;

import com.alberia.zipitnowmessaging.actionbar.UnlockActivity;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ChangePasswordDialog fragment;

    CancelClickListener(ChangePasswordDialog fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UnlockActivity.sendCancelBroadcast(fragment.getActivity());
    }
}
