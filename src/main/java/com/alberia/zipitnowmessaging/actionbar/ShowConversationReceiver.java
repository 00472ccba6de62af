/*
 * Relays a "show_conversation" broadcast as "show_conversation_from_contacts", copying its
 * conversation_db_id extra; a missing id is forwarded as ItemDatabase.INVALID_ID.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

class ShowConversationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    long dataId = intent.getLongExtra("conversation_db_id", ItemDatabase.INVALID_ID);
    Intent convoIntent = new Intent("show_conversation_from_contacts");
    convoIntent.putExtra("conversation_db_id", dataId);
    // Sent through the application's LocalBroadcastManager rather than one built from the
    // receiving context.
    LocalBroadcastManager.getInstance(Zipit.getInstance()).sendBroadcast(convoIntent);
  }
}
