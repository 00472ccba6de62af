/*
 * Unpacks a send-message broadcast into recipients, account, text and attachment details, and
 * opens the compose view through ContactActionBar.startCompose.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;

import java.util.ArrayList;

class SendMessageReceiver extends BroadcastReceiver {
    final ContactActionBar owner;
    SendMessageReceiver(ContactActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final ArrayList<String> recipients = intent.getExtras().getStringArrayList("recipients");
        // Absent account ids default to ItemDatabase.INVALID_ID. Absent strings and an absent
        // recipient list come back null from the Bundle.
        long accountId = intent.getExtras().getLong("accountId", ItemDatabase.INVALID_ID);
        final String message = intent.getExtras().getString("text");
        String uuid = intent.getExtras().getString("attachmentId");
        String messageGuid = intent.getExtras().getString("messageId");
        final long attachmentAccountId = intent.getExtras().getLong("attachmentAccountId", ItemDatabase.INVALID_ID);
        final String contentType = intent.getExtras().getString("contentType");
        String filename = intent.getExtras().getString("attachmentName");

        // filename is passed before uuid here, unlike the order in which they are read above.
        owner.startCompose(recipients, accountId, message, filename, uuid, messageGuid, attachmentAccountId, contentType);
    }
}
