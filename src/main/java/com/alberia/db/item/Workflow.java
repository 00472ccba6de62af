/*
 * Persists a named workflow as a row of the workflows table that points at an account by its id.
 * The constructor registers the two columns, and loadFromCursor and toContentValues read and write
 * them. accountId links the row to an AccountSession: applyAccountId copies a session's item id
 * in, and resolveWorkflow looks it up again in an ItemCache.
 */
package com.alberia.db.item;

import android.content.ContentValues;
import android.database.Cursor;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;

public class Workflow extends DbItem {

    private static final String tableName = "workflows";

    public static final String nameColumn = "name";

    public static final String accountIdColumn = "accountId";
    private String name = "";
    /**
     * Starts as ItemDatabase.INVALID_ID until setAccountId, applyAccountId or loadFromCursor sets
     * it.
     */
    private long accountId = ItemDatabase.INVALID_ID;

    public Workflow() {
        super();
        addColumn(accountIdColumn, Long.class);
        addColumn(nameColumn, String.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public AccountSession resolveWorkflow(ItemCache itemCache) throws ItemNotFoundException {
        // Looks up accountId in the given cache; an ItemNotFoundException from the cache passes to
        // the caller.
        return itemCache.getById(accountId);
    }

    public void applyAccountId(AccountSession session) {
        this.accountId = session.getItemId();
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        name = readString(cursor, nameColumn);
        accountId = readLong(cursor, accountIdColumn);
    }

    @Override
    public void toContentValues(ContentValues values) {
        values.put(nameColumn, toColumnString(name));
        values.put(accountIdColumn, identity(accountId));
    }
}
