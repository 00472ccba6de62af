/*
 * When OK is pressed, broadcasts an unlock cancel through the activity of the owning message
 * dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class MessageDialogClickListener implements DialogInterface.OnClickListener {
    final MessageDialog dialog;

    MessageDialogClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnlockActivity.sendCancelBroadcast(this.dialog.getActivity());
    }
}
