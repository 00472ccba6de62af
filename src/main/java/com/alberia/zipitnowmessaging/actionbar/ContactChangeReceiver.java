/*
 * Listens for database change broadcasts and returns the action bar to the contact list when the
 * contact it is showing was changed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.util.ListUtil;

import java.util.List;

class ContactChangeReceiver extends BroadcastReceiver {
    final ContactActionBar owner;
    ContactChangeReceiver(ContactActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> changedClass = (Class<?>)intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
        List<Long> changedIds = ListUtil.toLongList(intent.getLongArrayExtra(ItemDatabase.EXTRA_IDS));
        // All three tests must pass: the changed type is exactly Contact, a contact is currently
        // shown, and its item id is among the broadcast ids.
        if(changedClass == Contact.class && owner.contact != null && changedIds.contains(owner.contact.getItemId())) {
            owner.showContactList();
        }
    }
}
