/*
 * Dialog that lists a conversation's members. newInstance stores only the conversation id in the
 * arguments, and onCreate obtains the database. onCreateDialog then loads the chatters for that id
 * and shows one bullet line per member with an OK button.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Conversation;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

public class ConversationInfoDialog extends DialogFragment {
    /**
     * Keeping just the id in the arguments lets the fragment be rebuilt from its Bundle.
     */
    private static final String ARG_CONVERSATION_ID = "conversation_id";

    private ItemDatabase database;

    public static ConversationInfoDialog newInstance(Conversation conversation) {
        ConversationInfoDialog dialog = new ConversationInfoDialog();

        Bundle args = new Bundle();
        args.putLong(ARG_CONVERSATION_ID, conversation.getItemId());
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = Zipit.getInstance().getDatabase();
    }

    long getConversationId() {
        // Falls back to INVALID_ID when the argument is missing.
        return getArguments().getLong(ARG_CONVERSATION_ID, ItemDatabase.INVALID_ID);
    }

    List<Chatter> loadMembers(long id) {
        return Conversation.findById(database, id).getChatters(database);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setTitle("Conversation Info");

        StringBuilder sb = new StringBuilder();
        for (Chatter chatter : loadMembers(getConversationId())) {
            // Each member becomes a line like "• Name <address>". trim drops the final newline,
            // and an empty member list gives an empty message.
            sb.append("\u2022 ").append(chatter.getName() + " <" + chatter.getAddress() + ">").append("\n");
        }

        builder.setMessage(sb.toString().trim());

        builder.setPositiveButton("OK", null);

        return builder.create();
    }
}
