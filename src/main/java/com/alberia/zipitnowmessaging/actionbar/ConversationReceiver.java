/*
 * Looks up the conversation whose database id is carried in the intent's conversation_db_id extra,
 * using the activity's database, and asks the activity to compose in that conversation.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.Conversation;

class ConversationReceiver extends BroadcastReceiver {

    final MainActivity activity;

    ConversationReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Conversation conversation = Conversation.findByIntentExtra(activity.database,
                intent, "conversation_db_id");
        activity.composeConversation(conversation);
    }
}
