/*
 * Stores the broadcast "group_filter" address book on the ContactActionBar and sets its mode:
 * ADDRESS_BOOK_VIEW for a book, ALL_CONTACTS for null.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.AddressBook;

class GroupFilterReceiver2 extends BroadcastReceiver {
    final ContactActionBar owner;
    GroupFilterReceiver2(ContactActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.addressBook = (AddressBook) intent.getParcelableExtra("group_filter");
        if(owner.addressBook != null)
            owner.state = FilterMode.ADDRESS_BOOK_VIEW;
        else
            owner.state = FilterMode.ALL_CONTACTS;
        // Rebuilt after both fields are set, so the menu reflects the new mode.
        owner.refreshOptionsMenu();
    }
}
