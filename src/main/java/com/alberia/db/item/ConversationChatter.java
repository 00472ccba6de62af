/*
 * Stores one link between a conversation id and a chatter id as a row of conversation_chatter, a
 * plain table with an autoincrement _id. Both ids start as INVALID_ID and are written through
 * toContentValues when DbItem saves the row. exists checks for a link with a raw SQL query instead
 * of loading items.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;

import com.alberia.db.ItemDatabase;

/**
 * Links conversations with chatters.
 */
public class ConversationChatter extends DbItem {
    public final String COLUMN_CONVERSATION_DB_ID = "conversation_db_id";
    public final String COLUMN_CHATTER_DB_ID = "chatter_db_id";

    public ConversationChatter() {
        addColumn(COLUMN_CONVERSATION_DB_ID, Long.class);
        addColumn(COLUMN_CHATTER_DB_ID, Long.class);
    }

    private long conversationDbId = ItemDatabase.INVALID_ID;
    private long chatterDbId = ItemDatabase.INVALID_ID;

    public static boolean exists(ItemDatabase db, long conversationDbId, long chatterDbId) {
        // Builds the SQL by concatenating the two numeric ids; LIMIT 1 stops after the first match
        // because only presence matters.
        final String QUERY = "SELECT _id FROM conversation_chatter WHERE conversation_db_id = " + conversationDbId
                + " AND chatter_db_id = " + chatterDbId + " LIMIT 1";

        boolean joinExists = false;
        Cursor theJoin = db.rawQuery(QUERY);
        if (theJoin.moveToNext()) {
            joinExists = true;
        }
        // Closes the cursor before returning, whether or not a row was found, so the query
        // releases its resources.
        theJoin.close();

        return joinExists;
    }

    @Override
    public String getTableName() {
        return "conversation_chatter";
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        conversationDbId = readLong(cursor, COLUMN_CONVERSATION_DB_ID);
        chatterDbId = readLong(cursor, COLUMN_CHATTER_DB_ID);
    }

    @Override
    public void toContentValues(ContentValues target) {
        target.put(COLUMN_CONVERSATION_DB_ID, identity(conversationDbId));
        target.put(COLUMN_CHATTER_DB_ID, identity(chatterDbId));
    }

    public long getConversationDbId() {
        return conversationDbId;
    }

    public void setConversationDbId(long conversationDbId) {
        this.conversationDbId = conversationDbId;
    }

    public long getChatterDbId() {
        return chatterDbId;
    }

    public void setChatterDbId(long chatterDbId) {
        this.chatterDbId = chatterDbId;
    }
}
