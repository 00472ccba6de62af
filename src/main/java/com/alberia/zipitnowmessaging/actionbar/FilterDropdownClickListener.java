/*
 * Click handler for the filter label that opens the address-book picker through
 * ContactFilterFragment.showAddressBookPicker.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

class FilterDropdownClickListener implements View.OnClickListener {
    final ContactFilterFragment owner;
    FilterDropdownClickListener(ContactFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showAddressBookPicker();
    }
}
