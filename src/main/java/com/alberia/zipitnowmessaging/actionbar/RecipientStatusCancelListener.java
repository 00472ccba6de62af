/*
 * Runs the recipient dialog's clearDialog when it is cancelled, which removes RECIPIENT_DIALOG
 * from the activity and clears the fragment's recipientDialog reference.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class RecipientStatusCancelListener implements DialogInterface.OnCancelListener {

    final PageStatusFragment fragment;
    final RecipientStatusDetailDialog dialog;

    RecipientStatusCancelListener(RecipientStatusDetailDialog dialog,
                            PageStatusFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.clearDialog();
    }

}
