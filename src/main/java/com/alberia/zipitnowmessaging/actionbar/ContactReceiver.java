/*
 * Takes the Contact parcelled under "contact" in the broadcast extras and asks the
 * ContactActionBar to show it; nothing else is handled.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.Contact;

class ContactReceiver extends BroadcastReceiver {
    final ContactActionBar owner;
    ContactReceiver(ContactActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Contact newContact = intent.getExtras().getParcelable("contact");

        owner.showContact(newContact);
    }
}
