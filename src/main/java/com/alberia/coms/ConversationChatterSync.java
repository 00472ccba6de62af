/*
 * Callback that takes the member list fetched for one conversation and rebuilds the local chatter
 * links for it. On a non-empty result it deletes the conversation's stored chatter rows. It then
 * finds or creates a Chatter for each member, skipping the account's own username, and links each
 * one to the conversation once. Finally it flags the conversation as having its members retrieved
 * and posts a ConversationIdHolder on the event dispatcher. An empty result or a failure leaves
 * the database untouched.
 */
package com.alberia.coms;

import com.alberia.bus.EventDispatcher;
import com.alberia.coms.Chat.Member;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.ChatterType;
import com.alberia.db.item.ConversationChatter;

import java.util.ArrayList;

public class ConversationChatterSync implements Callback<ArrayList<Member>> {
    private final static org.apache.log4j.Logger log =
            org.apache.log4j.Logger.getLogger(ConversationChatterSync.class);
    /**
     * The account's item id is captured at construction and scopes every chatter lookup and every
     * new chatter.
     */
    private final long accountId;
    private final ItemDatabase database;
    private final long conversationDbId;
    private final String username;
    private final EventDispatcher callback;


    public ConversationChatterSync(AccountSession account, long conversationId, ItemDatabase database,
                                   String username, EventDispatcher callback) {
        this.conversationDbId = conversationId;
        this.accountId = account.getItemId();
        this.database = database;
        this.username = username;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ArrayList<Member> result) {
        //remove previously stored chatters
        if (result.size() > 0) {
            // This runs only for a non-empty list, so an empty response never wipes the existing
            // members. The cursor is closed at once because only the side effect of the statement
            // matters.
            database.rawQuery("DELETE FROM conversation_chatter WHERE conversation_db_id = "
                    + conversationDbId).close();

            for (Member m : result) {
                try {
                    // A username a-b-c-d splits into four parts, and index 2 picks c. A name with
                    // no dash gives a one-element array, so index -1 throws, and the catch below
                    // skips only that member.
                    String[] splitUsername = m.getUsername().split("-");
                    // the second-to-last dash-separated segment is the Zipit id
                    String zipitId =
                            splitUsername[(splitUsername.length - 2)];

                    // The comparison ignores case, so the account's own id is kept out of the
                    // conversation's chatter list whatever its casing.
                    if (!zipitId.equalsIgnoreCase(username)) {
                        Chatter chatter = Chatter.findByAddress(database,
                                zipitId, ChatterType.ZIPIT, accountId);
                        // The lookup matches on address, type and account. If none matches, a new
                        // chatter is saved using the member's display name.
                        if (chatter == null) {
                            chatter = new Chatter();
                            chatter.setName(m.getDisplayName());
                            chatter.setType(ChatterType.ZIPIT);
                            chatter.setAccountDbId(accountId);
                            chatter.setAddress(zipitId);
                            chatter.save();
                        }

                        // The existence check stops a chatter from being linked twice, for example
                        // when the response lists the same member more than once.
                        if (!ConversationChatter.exists(database, conversationDbId, chatter.getItemId())) {
                            ConversationChatter c = new ConversationChatter();
                            c.setChatterDbId(chatter.getItemId());
                            c.setConversationDbId(conversationDbId);
                            c.save();
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }

            // The conversation is flagged as retrieved even if some members were skipped by the
            // catch above.
            database.rawQuery("UPDATE conversation SET retrieved_members = 1 WHERE _id = " + conversationDbId).close();
            // Listeners receive the conversation's database id, not a server id.
            callback.post(new ConversationIdHolder(conversationDbId));

        }
    }


    /**
     * Failures are dropped: nothing is logged, the conversation is not flagged, and no event is
     * posted.
     */
    @Override
    public void onFailure(@android.support.annotation.NonNull Throwable t) {
    }
}
