/*
 * Checkbox listener bound to one address book. Each check or uncheck goes to the dialog's
 * setGroupSelected, which adds the book to the shared selection or removes it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.CompoundButton;

import com.alberia.db.item.AddressBook;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AddressBookDialog dialog;
    private final AddressBook group;

    public GroupCheckListener(AddressBookDialog dialog, AddressBook group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.setGroupSelected(group, isChecked);
    }
}
