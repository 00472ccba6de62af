/*
 * OK-button handler that passes a SaveGroupsTask to BackgroundRunner.startInBackground. The task
 * reads the selection from the dialog through this listener.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

import com.alberia.util.BackgroundRunner;

class SaveGroupsListener implements DialogInterface.OnClickListener {

    final AddressBookDialog dialog;

    SaveGroupsListener(AddressBookDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackgroundRunner.startInBackground(new SaveGroupsTask(this));
    }
}
