/*
 * Loads a contact cursor in the background by overriding queryCursor of CursorAsyncLoader. It
 * picks one of four ContactCursorAdapter queries from two inputs: whether an account id is set and
 * whether the search text is empty. All three fields are fixed at construction, so a new search or
 * account needs a new loader.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.database.Cursor;

import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ContactCursorAdapter;

class ConversationCursorLoader extends CursorAsyncLoader {
    private final ItemDatabase database;
    private final long accountId;
    private final String query;

    public ConversationCursorLoader(Context context,
                                    ItemDatabase database,
                                    long accountId,
                                    String query) {
        super(context);
        this.database = database;
        this.accountId = accountId;
        this.query = query;
    }

    @Override
    public Cursor queryCursor() {
        // INVALID_ID means no single account. Searches then span getAllAccountIds(), and the
        // unfiltered query uses the accounts from getPendingReviewItems().
        if (accountId != ItemDatabase.INVALID_ID) {
            // query must be non-null; an empty string means no search filter.
            if (query.length() > 0) {
                return ContactCursorAdapter.queryBySearchAndAccount(
                        database,
                        query,
                        accountId);
            } else {
                return ContactCursorAdapter.queryByAccount(
                        database,
                        accountId);
            }
        } else {
            if (query.length() > 0) {
                return ContactCursorAdapter.queryBySearchAndAccountIds(
                        database,
                        query,
                        ContactCursorAdapter.getAllAccountIds());
            } else {
                return ContactCursorAdapter.queryByAccounts(
                        database,
                        ItemQueries.getPendingReviewItems());
            }
        }
    }
}
