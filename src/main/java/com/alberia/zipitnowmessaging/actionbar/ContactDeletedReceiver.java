/*
 * Finishes a contact view activity when a broadcast's EXTRA_TYPE is Contact and its EXTRA_IDS
 * include the id of the contact that activity shows.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.util.ListUtil;

import java.util.List;

class ContactDeletedReceiver extends BroadcastReceiver {

    /**
     * Activity to finish; its contact field is read on every broadcast, so it must be set before
     * one arrives.
     */
    final ContactViewActivity activity;

    ContactDeletedReceiver(ContactViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        @SuppressWarnings("unchecked") Class<Contact> type =
                (Class<Contact>) intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE);
        List<Long> ids = ListUtil.toLongList(intent.getLongArrayExtra(ItemDatabase.EXTRA_IDS));
        // The type is compared by identity with Contact.class, so broadcasts about other item
        // types never close the activity, even when an id matches.
        if (type == Contact.class && ids.contains(activity.contact.getItemId())) {
            activity.finish();
        }
    }
}
