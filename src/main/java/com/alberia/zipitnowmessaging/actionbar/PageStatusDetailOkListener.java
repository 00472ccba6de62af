/*
 * Closes the page status detail dialog when OK is pressed by calling clearDialog, the same
 * teardown the cancel listener runs.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class PageStatusDetailOkListener implements DialogInterface.OnClickListener {

    final PageStatusDetailDialog dialog;
    final PageStatusFragment fragment;

    PageStatusDetailOkListener(PageStatusDetailDialog dialog,
                         PageStatusFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the owning PageStatusDetailDialog, not the DialogInterface parameter of
        // the same name.
        this.dialog.clearDialog();
    }
    
}
