/*
 * Treats the Back key in the unlock dialog as a cancel: it sends the cancel broadcast through
 * UnlockActivity and consumes the key, while other keys pass through unhandled.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final UnlockDialog dialog;

    BackKeyListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean retval = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // User pressed the back button, so cancel the unlock
            UnlockActivity.sendCancelBroadcast(dialog.getActivity());
            retval = true;
        }

        return (retval);
    }
}
