/*
 * Relays a conversation-open request as the local broadcast "show_conversation_from_contacts",
 * copying the "conversation_db_id" extra.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

class ConversationOpenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id is forwarded as ItemDatabase.INVALID_ID rather than dropped; no check is
        // made here.
        long conversation = intent.getLongExtra("conversation_db_id", ItemDatabase.INVALID_ID);

        Intent broadcast = new Intent("show_conversation_from_contacts");
        broadcast.putExtra("conversation_db_id", conversation);
        android.support.v4.content.LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(broadcast);
    }
}
