/*
 * Closes the recipient detail dialog when OK is pressed by calling its clearDialog; the stored
 * fragment is kept but never read here.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class RecipientStatusOkListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    final PageStatusFragment fragment;

    final RecipientStatusDetailDialog dialog;

    RecipientStatusOkListener(RecipientStatusDetailDialog dialog,
                        PageStatusFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the owning RecipientStatusDetailDialog, not the DialogInterface parameter
        // of the same name.
        this.dialog.clearDialog();
    }
    
}
