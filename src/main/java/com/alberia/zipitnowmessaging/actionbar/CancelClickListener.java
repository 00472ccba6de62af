/*
 * Cancel button handler for the unlock dialog; it sends the same cancel broadcast that the Back
 * key does.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final UnlockDialog dialog;

    CancelClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UnlockActivity.sendCancelBroadcast(dialog.getActivity());
    }
}
