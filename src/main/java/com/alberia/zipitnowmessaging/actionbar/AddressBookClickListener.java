/*
 * Broadcasts the chosen address book as a group filter on the dialog's bus. It then dismisses the
 * dialog, but only when getShowsDialog reports that the fragment is shown as a dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

import com.alberia.db.item.AddressBook;

class AddressBookClickListener implements View.OnClickListener {

    final AddressBookListDialog dialog;
    final AddressBook addressBook;

    AddressBookClickListener(AddressBookListDialog dialog, AddressBook addressBook) {
        this.dialog = dialog;
        this.addressBook = addressBook;
    }

    @Override
    public void onClick(View v) {
        ContactActionBar.broadcastGroupFilter(dialog.bus, addressBook);

        if (dialog.getShowsDialog()) {
            dialog.dismiss();
        }
    }
}
