/*
 * Finishes a group chat creation request. Chatters the server accepted are messaged through one
 * group conversation, and everyone else is messaged individually. The first conversation found or
 * created becomes the fragment's current one. A warning dialog lists nothing but is shown when
 * extra individual conversations were used and the setting allows it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.Toast;

import com.alberia.coms.Callback;
import com.alberia.coms.Chat;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GroupCreateCallback implements Callback<Chat.CreateResult> {
    final ConversationFragment fragment;
    /**
     * members holds chatters to message individually; remaining maps each address to a chatter
     * meant for the group; lookup and message pass unchanged to the send calls.
     */
    final List members;
    final Map remaining;
    final Map lookup;
    final String message;
    final AccountSession account;

    GroupCreateCallback(ConversationFragment fragment, List members, Map remaining, Map lookup, String message, AccountSession account) {
        this.fragment = fragment;
        this.members = members;
        this.remaining = remaining;
        this.lookup = lookup;
        this.message = message;
        this.account = account;
    }

    @Override
    public void onSuccess(Chat.CreateResult result) {
        fragment.dismissGroupChatDialog();

        Conversation conversation = null;
        if (result.isSuccessful()) {
            // Rejected addresses move from remaining to members, so chatters below holds only
            // accepted ones. Example: remaining {b, c, d}, members [x], b rejected gives members
            // [x, b] and chatters [c, d].
            for (String address : result.getRejectedUsernames()) {
                Chatter chatter = (Chatter) remaining.remove(address);
                members.add(chatter);
            }

            List<Chatter> chatters = new ArrayList<>();

            for (Map.Entry<String, Chatter> entry : ((Set<Map.Entry<String, Chatter>>) remaining.entrySet())) {
                chatters.add(entry.getValue());
            }

            // If findByChatters returns a conversation for these chatters, the message goes there;
            // otherwise a group conversation is created with the server's group id.
            conversation = Conversation.findByChatters(fragment.database, chatters);

            if (conversation != null) {
                fragment.sendToConversation(conversation, lookup, message, account);
            } else {
                conversation = fragment.sendToGroupConversation(chatters, result.getGroupId(), message, lookup, account);
            }
        } else {
            // When the request is not successful, every remaining chatter falls back to individual
            // sending.
            members.addAll(remaining.values());
        }

        List<String> nonGroupChat = new ArrayList<>();

        // Members outside the group chat each get their own conversation
        for (Chatter member : (List<Chatter>) members) {
            Conversation memberConversation = fragment.sendToContact(member, message, lookup, account);
            // An individual conversation is kept only when no group conversation exists yet; every
            // later member is listed. In the example above, x and b are both listed.
            if (conversation == null) {
                conversation = memberConversation;
            } else {
                nonGroupChat.add(member.getName() + "<" + member.getAddress() + ">");
            }
        }

        // The warning needs at least one listed member and the setting enabled.
        if (nonGroupChat.size() > 0 && fragment.settings.isNonGroupChatWarningEnabled()) {
            NonGroupChatWarningDialog.newInstance()
                    .show(fragment.getFragmentManager(), "nonGroupChatWarning");
        }

        // The chosen conversation becomes current and its messages are queued for loading; with
        // none, a toast reports failure.
        if (conversation != null) {
            fragment.setConversation(conversation);
            fragment.refreshView();
            fragment.messageLoader.enqueue(conversation.getItemId());
        } else {
            Toast.makeText(fragment.getActivity(), "Unable to create conversation", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable e) {
        fragment.dismissGroupChatDialog();
        ConversationFragment.LOG.error(e.getMessage(), e);
        Toast.makeText(fragment.getActivity(), "Unable to start group conversation", Toast.LENGTH_LONG).show();
    }
}
