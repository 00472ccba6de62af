/*
 * Tears down the page status detail dialog when the user cancels it, through clearDialog, which
 * removes the group dialog from the activity and drops the fragment's reference to it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class PageStatusDetailCancelListener implements DialogInterface.OnCancelListener {

    final PageStatusDetailDialog dialog;
    final PageStatusFragment fragment;

    PageStatusDetailCancelListener(PageStatusDetailDialog dialog,
                             PageStatusFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dlog) {
        this.dialog.clearDialog();
    }
 
    
}
