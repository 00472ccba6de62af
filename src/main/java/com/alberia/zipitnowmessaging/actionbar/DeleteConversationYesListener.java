/*
 * Handles confirmation of the delete-conversation dialog. It passes the conversation, database and
 * dispatcher, stored when the dialog was built, to ActionBarDialogs.deleteConversation and then
 * removes the dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Conversation;
import com.alberia.bus.EventDispatcher;

final class DeleteConversationYesListener implements DialogInterface.OnClickListener {
    final Conversation conversation;
    final ItemDatabase database;
    final EventDispatcher dispatcher;
    final Activity activity;

    DeleteConversationYesListener(Conversation conversation,
                                  ItemDatabase database,
                                  EventDispatcher dispatcher,
                                  Activity activity) {
        this.conversation = conversation;
        this.database = database;
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        ActionBarDialogs.deleteConversation(conversation, database, dispatcher);
        // deleteConversation catches every exception, so the dialog is removed here even when the
        // delete fails.
        activity.removeDialog(ActionBarDialogs.deleteConversationDialog);
    }
}
