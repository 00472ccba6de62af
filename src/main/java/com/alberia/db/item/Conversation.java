package com.alberia.db.item;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.db.sql.SqlStrings;
import com.alberia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation row. Its members are linked through conversation_chatter rows.
 */
public class Conversation extends DbItem {
    public static final String COLUMN_ACCOUNT_DB_ID = "account_db_id";
    public static final String COLUMN_CONVERSATION_ID = "conversation_id";
    public static final String COLUMN_MUTED = "muted";
    public static final String COLUMN_RETRIEVED_MEMBERS = "retrieved_members";
    public static final String COLUMN_IS_GROUP = "is_group";
    public static final String COLUMN_NAME = "name";

    public Conversation() {
        addColumn(COLUMN_ACCOUNT_DB_ID, Long.class);
        addColumn(COLUMN_CONVERSATION_ID, String.class);
        addColumn(COLUMN_MUTED, Boolean.class);
        addColumn(COLUMN_RETRIEVED_MEMBERS, Boolean.class);
        addColumn(COLUMN_IS_GROUP, Boolean.class);
        addColumn(COLUMN_NAME, String.class);
    }

    /**
     * Defaults are non-null because every column is created NOT NULL and a new conversation is
     * saved with them.
     */
    private long accountDbId = ItemDatabase.INVALID_ID;
    private String conversationId = "";
    private boolean muted = false;
    private boolean retrievedMembers = false;
    private boolean isGroup = false;
    private String name = "";

    public static Conversation findById(ItemDatabase db, long conversationDbId) {
        return db.findById(Conversation.class, conversationDbId, false);
    }

    /**
     * A missing extra becomes INVALID_ID, which is passed straight to findById.
     */
    public static Conversation findByIntentExtra(ItemDatabase db, Intent intent, String conversationDbIdExtra) {
        return findById(db, intent.getLongExtra(conversationDbIdExtra, ItemDatabase.INVALID_ID));
    }

    public static Conversation findByBundleExtra(ItemDatabase db, Bundle bundle, String conversationDbIdExtra) {
        return findById(db, bundle.getLong(conversationDbIdExtra, ItemDatabase.INVALID_ID));
    }

    /**
     * Returns the first row with this conversation id, or null when there is none.
     */
    public static Conversation findByConversationId(ItemDatabase db, String conversationId) {
        List<Conversation> results = db.findAllWhereEquals(Conversation.class, Conversation.COLUMN_CONVERSATION_ID, conversationId);
        return results.size() > 0 ? results.get(0) : null;
    }

    /**
     * Each chatter adds a subquery, and their INTERSECT gives the conversations that hold all of
     * them. The COUNT subquery adds up the link rows across that whole set, so an id is returned
     * only when that total equals chatters.size(). For example, chatters A and B with only
     * conversation 7 holding both, through 2 links, give a count of 2, which matches size 2, so 7
     * is returned. The chatters must already be saved.
     */
    public static Conversation findByChatters(ItemDatabase db, List<Chatter> chatters) {
        List<String> queries = new ArrayList<String>();

        for (Chatter chatter : chatters) {
            queries.add("SELECT conversation_db_id FROM conversation_chatter WHERE chatter_db_id = "
                    + chatter.getItemId());
        }

        String joined = StringUtils.joinStrings(queries, " INTERSECT ");
        String conversationFilter = "conversation_db_id IN (" + joined + ")";

        String fullQuery = " SELECT conversation_db_id FROM conversation_chatter WHERE " + conversationFilter + " AND" +
                " (SELECT COUNT(*) FROM conversation_chatter WHERE " +
                conversationFilter + ") = " + chatters.size() + " LIMIT 1";

        long conversationDbId = readSingleId(db.rawQuery(fullQuery));
        if (conversationDbId != ItemDatabase.INVALID_ID) {
            return db.findById(Conversation.class, conversationDbId, false);
        } else {
            return null;
        }
    }

    /**
     * Returns the first column of the first row, or INVALID_ID when there are no rows. The cursor
     * is always closed.
     */
    static long readSingleId(Cursor cursor) {
        long id = ItemDatabase.INVALID_ID;
        if (cursor.moveToNext()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    /**
     * For each message in the conversation, deletes its download attachments by message id and its
     * upload attachments by batch id. The message rows themselves are left in place.
     */
    public static void deleteMessageAttachments(long conversationDbId, ItemDatabase db) {
        Cursor c = db.rawQuery("SELECT message_id, batch_id FROM message WHERE conversation_db_id = " + conversationDbId);
        while (c.moveToNext()) {
            String messageId = c.getString(0);
            Cursor downloadIds = db.rawQuery("SELECT _id FROM downattachments WHERE messageId = " + SqlStrings.quote(messageId));

            while (downloadIds.moveToNext()) {
                // The findById result is used without a null check, so every _id returned here
                // must still load.
                DownloadAttachment attachment = db.findById(DownloadAttachment.class, downloadIds.getLong(0), false);
                attachment.delete();
            }
            downloadIds.close();

            String batchId = c.getString(1);
            Cursor uploadIds = db.rawQuery("SELECT _id FROM upattachments WHERE batchId = " + SqlStrings.quote(batchId));

            while (uploadIds.moveToNext()) {
                UploadAttachment attachment = db.findById(UploadAttachment.class, uploadIds.getLong(0), false);
                attachment.delete();
            }

            uploadIds.close();
        }

        c.close();
    }

    /**
     * Attachments go first because they are found through the message rows. The conversation row
     * goes last.
     */
    public static void deleteConversation(long conversationDbId, ItemDatabase db) {
        deleteMessageAttachments(conversationDbId, db);
        db.execSql("DELETE FROM message WHERE conversation_db_id = " + conversationDbId);
        db.execSql("DELETE FROM conversation_chatter WHERE conversation_db_id = " + conversationDbId);
        db.execSql("DELETE FROM conversation WHERE _id = " + conversationDbId);
    }

    /**
     * Removes every conversation of the account, together with its messages, attachments, links
     * and the account's chatters.
     */
    public static void deleteAccountConversations(long accountDbId, ItemDatabase db) {
        String conversationDbIdQuery = "SELECT _id FROM conversation WHERE account_db_id = " + accountDbId;

        Cursor c = db.rawQuery(conversationDbIdQuery);
        while (c.moveToNext()) {
            deleteMessageAttachments(c.getLong(0), db);
        }

        c.close();

        // This reuses the id subquery, so the conversation rows must still exist here. Deleting
        // them comes last.
        db.execSql("DELETE FROM message WHERE conversation_db_id IN (" + conversationDbIdQuery + ")");

        db.execSql("DELETE FROM chatter WHERE account_db_id = " + accountDbId);

        db.execSql("DELETE FROM conversation_chatter WHERE conversation_db_id IN (" + conversationDbIdQuery + ")");

        db.execSql("DELETE FROM conversation WHERE account_db_id = " + accountDbId);
    }

    public static void markAllRead(long conversationDbId, ItemDatabase db) {
        db.execSql("UPDATE message SET read = 1 WHERE read = 0 AND conversation_db_id = " + conversationDbId);
    }

    public static void deleteForRequest(AccountSession update, ItemDatabase db) {
        deleteAccountConversations(update.getItemId(), db);
    }

    /**
     * Creates a conversation with exactly one member.
     */
    public static Conversation create(long accountDbId, String conversationId, boolean isGroup, Chatter chatter) {
        List<Chatter> chatters = new ArrayList<Chatter>();
        chatters.add(chatter);
        return createWithChatters(accountDbId, conversationId, isGroup, chatters);
    }

    /**
     * Chatters must already be saved, because their item ids are copied into the links. Non-group
     * conversations start with retrievedMembers true, while group ones keep false.
     */
    public static Conversation createWithChatters(long accountDbId, String conversationId, boolean isGroup, List<Chatter> chatters) {
        Conversation conversation = new Conversation();

        conversation.setAccountDbId(accountDbId);
        conversation.setConversationId(conversationId);
        conversation.setMuted(false);
        conversation.setGroup(isGroup);
        if (!isGroup) {
            conversation.setRetrievedMembers(true);
        }
        // The links below read conversation.getItemId() after this save.
        conversation.save();

        for (Chatter chatter : chatters) {
            ConversationChatter link = new ConversationChatter();
            link.setChatterDbId(chatter.getItemId());
            link.setConversationDbId(conversation.getItemId());
            link.save();
        }
        return conversation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isRetrievedMembers() {
        return retrievedMembers;
    }

    public void setRetrievedMembers(boolean retrievedMembers) {
        this.retrievedMembers = retrievedMembers;
    }

    @Override
    public String getTableName() {
        return "conversation";
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        accountDbId = readLong(cursor, COLUMN_ACCOUNT_DB_ID);
        conversationId = readString(cursor, COLUMN_CONVERSATION_ID);
        muted = readBoolean(cursor, COLUMN_MUTED);
        retrievedMembers = readBoolean(cursor, COLUMN_RETRIEVED_MEMBERS);
        isGroup = readBoolean(cursor, COLUMN_IS_GROUP);
        name = readString(cursor, COLUMN_NAME);
    }

    @Override
    public void toContentValues(ContentValues target) {
        target.put(COLUMN_ACCOUNT_DB_ID, identity(accountDbId));
        target.put(COLUMN_CONVERSATION_ID, toColumnString(conversationId));
        target.put(COLUMN_MUTED, booleanToLong(muted));
        target.put(COLUMN_RETRIEVED_MEMBERS, booleanToLong(retrievedMembers));
        target.put(COLUMN_IS_GROUP, booleanToLong(isGroup));
        target.put(COLUMN_NAME, toColumnString(name));
    }

    public long getAccountDbId() {
        return accountDbId;
    }

    public void setAccountDbId(long accountDbId) {
        this.accountDbId = accountDbId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public AccountSession resolveProto(ItemCache cache) throws ItemNotFoundException {
        return cache.getById(accountDbId);
    }

    /**
     * Returns the user-set name of this conversation. If the name
     * isn't set (or is an empty string), then a name is built out
     * of the chatter names within it.
     */
    public String getDisplayName(ItemDatabase db) {
        if (name.length() > 0) {
            return name;
        } else {
            return buildChatterNames(db);
        }
    }

    /**
     * Returns the names of the chatters in the thread joined into one
     * string. Chatter ids without a chatter row are left out of the
     * output. The output may be an empty string.
     */
    public String buildChatterNames(ItemDatabase db) {
        final String QUERY = "SELECT chatter.name FROM chatter, conversation_chatter WHERE "
                + "conversation_chatter.conversation_db_id = " + getItemId()
                + " AND chatter.docid == conversation_chatter.chatter_db_id";

        List<String> chatterNames = new ArrayList<String>();
        Cursor chatters = db.rawQuery(QUERY);
        while (chatters.moveToNext()) {
            chatterNames.add(chatters.getString(0));
        }
        chatters.close();

        return StringUtils.joinWithComma(chatterNames);
    }

    /**
     * Type 0 is ChatterType.ZIPIT's value. Returns true when at least one linked chatter has that
     * type.
     */
    public boolean hasZipitMembers(ItemDatabase db) {
        final String QUERY = "SELECT COUNT(*) FROM conversation_chatter, chatter WHERE "
                + "conversation_chatter.conversation_db_id = " + getItemId()
                + " AND conversation_chatter.chatter_db_id = chatter.docid"
                + " AND chatter.type = 0";

        Cursor c = db.rawQuery(QUERY);
        int topCount = 0;
        if (c.moveToNext()) {
            topCount = c.getInt(0);
        }
        c.close();

        return topCount > 0;
    }

    public int countMembers(ItemDatabase db) {
        final String QUERY = "SELECT COUNT(*) FROM conversation_chatter WHERE conversation_db_id = " + getItemId();

        Cursor c = db.rawQuery(QUERY);
        int memberCount = 0;
        if (c.moveToNext()) {
            memberCount = c.getInt(0);
        }
        c.close();

        return memberCount;
    }

    /**
     * Picks the newest message by time_inserted, with ties broken by the larger docid. With no
     * messages, findById receives INVALID_ID.
     */
    public Message2 getLatestMessage(ItemDatabase db) {
        final String QUERY = "SELECT docid FROM message WHERE conversation_db_id = " + getItemId()
                + " ORDER BY time_inserted DESC, docid DESC LIMIT 1";

        long recentMessageDbId = ItemDatabase.INVALID_ID;
        Cursor messages =  db.rawQuery(QUERY);
        if (messages.moveToNext()) {
            recentMessageDbId = messages.getLong(0);
        }
        messages.close();
        return db.findById(Message2.class, recentMessageDbId, false);
    }

    /**
     * Calls findById once per link row, keeping the link order.
     */
    public List<Chatter> getChatters(ItemDatabase db) {
        final String QUERY = "SELECT chatter_db_id FROM conversation_chatter WHERE conversation_db_id = " + getItemId();

        List<Long> chatterDbIds = new ArrayList<Long>();

        Cursor c = db.rawQuery(QUERY);
        while (c.moveToNext()) {
            chatterDbIds.add(c.getLong(0));
        }
        c.close();

        List<Chatter> results = new ArrayList<Chatter>();
        for (Long id : chatterDbIds) {
            results.add(db.findById(Chatter.class, id, false));
        }
        return results;
    }

    /**
     * read = 0 matches the messages that markAllRead has not yet set to 1.
     */
    public int countUnread(ItemDatabase db) {
        final String QUERY_COUNT_UNREAD = "SELECT COUNT(*) FROM message WHERE conversation_db_id = "
                + getItemId() + " AND read = 0";

        int unreadCount = 0;

        Cursor unreads = db.rawQuery(QUERY_COUNT_UNREAD);
        if (unreads.moveToNext()) {
            unreadCount = unreads.getInt(0);
        }
        unreads.close();

        return unreadCount;
    }

    /**
     * Type 1 is ZTEXT's value. Addresses are read as numbers with getLong.
     */
    public List<Long> getTextChatterAddresses(ItemDatabase db) {
        final String QUERY = "SELECT chatter.address FROM conversation_chatter, chatter WHERE "
                + "conversation_chatter.conversation_db_id = " + getItemId()
                + " AND conversation_chatter.chatter_db_id = chatter.docid AND chatter.type = 1";

        List<Long> textChatters = new ArrayList<Long>();
        Cursor c = db.rawQuery(QUERY);
        while (c.moveToNext()) {
            textChatters.add(c.getLong(0));
        }
        c.close();
        return textChatters;
    }

    /**
     * Only ZIPIT chatters are looked up, each matching at most one contact by username and
     * account. A chatter with no contact adds nothing, so the list can be shorter than the member
     * count.
     */
    public List<Long> getZipitContactIds(ItemDatabase db) {
        final String QUERY = "SELECT docid FROM contacts_v3 WHERE username = %s AND accountId = %d LIMIT 1";

        List<Chatter> chatters = getChatters(db);
        List<Long> contactIds = new ArrayList<Long>();

        for (Chatter chatter : chatters) {
            if (chatter.getType() == ChatterType.ZIPIT) {
                Cursor c = db.rawQuery(String.format(QUERY, SqlStrings.quote(chatter.getAddress()), chatter.getAccountDbId()));
                if (c.moveToNext()) {
                    contactIds.add(c.getLong(0));
                }
                c.close();
            }
        }

        return contactIds;
    }
}
