/*
 * Adapter that keeps a full list of entries and shows only those that pass the current
 * MessageFilter and account set. Callers set the filter and accounts, then call setItems or
 * applyFilter. Each call recomputes the matches from the full list and replaces the adapter's
 * shown contents with them. The row accessors read the item, unread count and highlight flag
 * straight from the shown entry.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.DbItem;
import com.alberia.db.item.Page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class FilteredItemAdapter extends MessageListAdapter<ListEntry> {

    /**
     * Unfiltered source list; the rows on display are a filtered copy rebuilt from it on each
     * applyFilter.
     */
    private ArrayList<ListEntry> items;
    private MessageFilter filter = MessageFilter.ALL;
    /**
     * An empty account list means no account restriction: every filter case then keeps entries
     * whatever their account.
     */
    private List<AccountSession> accounts = new LinkedList<>();

    public FilteredItemAdapter(Context context, ArrayList<ListEntry> objects,
                               ItemDatabase database, ItemCache cache) {
        super(context, database, cache);
        this.items = objects;
    }

    /**
     * A new filter or account list takes effect only at the next applyFilter or setItems call.
     */
    public void setFilter(MessageFilter messageFilter) {
        this.filter = messageFilter;
    }

    public void setAccounts(List<AccountSession> accounts) {
        this.accounts = accounts;
    }

    public void setItems(ArrayList<ListEntry> items) {
        this.items = items;
        applyFilter();
    }

    public void applyFilter() {
        List<ListEntry> entries = new LinkedList<>();
        // Ids are copied into a List of Long so that contains can compare them with the boxed long
        // account ids read below.
        List<Long> accountIds = new LinkedList<>();
        for (long id : ItemQueries.toIds(accounts)) {
            accountIds.add(id);
        }
        switch (filter) {
            case ALL:
                if (accountIds.size() > 0) {
                    // The id is declared outside the loop, so an entry that is neither a
                    // Conversation nor a Page is tested with the previous entry's id, or with
                    // INVALID_ID if it comes first. For example, with accounts 3 and 5, a
                    // conversation on account 5 is kept and a page on account 7 is dropped.
                    long conversationAccountId = ItemDatabase.INVALID_ID;
                    for (ListEntry entry : items) {
                        if (entry.item instanceof Conversation) {
                            conversationAccountId = ((Conversation) entry.item).getAccountDbId();
                        } else if (entry.item instanceof Page) {
                            conversationAccountId = ((Page) entry.item).getAccountId();
                        }
                        if (accountIds.contains(conversationAccountId)) {
                            entries.add(entry);
                        }
                    }
                } else {
                    entries.addAll(items);
                }
                break;
            case CHATS:
                for (ListEntry entry : items) {
                    if (entry.item instanceof Conversation) {
                        if (accountIds.size() > 0) {
                            if (accountIds.contains(((Conversation) entry.item).getAccountDbId())) {
                                entries.add(entry);
                            }
                        } else {
                            entries.add(entry);
                        }
                    }
                }
                break;
            case PAGES:
                for (ListEntry entry : items) {
                    if (entry.item instanceof Page) {
                        if (accountIds.size() > 0) {
                            if (accountIds.contains(((Page) entry.item).getAccountId())) {
                                entries.add(entry);
                            }
                        } else {
                            entries.add(entry);
                        }
                    }
                }
                break;
            // Keeps only pages that are expired and have no response. Conversations never appear
            // under this filter.
            case EXPIRED:
                for (ListEntry entry : items) {
                    if (entry.item instanceof Page) {
                        Page page = (Page) entry.item;
                        if (page.isExpired() && !page.hasResponse()) {
                            if (accountIds.size() > 0) {
                                if (accountIds.contains(page.getAccountId())) {
                                    entries.add(entry);
                                }
                            } else {
                                entries.add(entry);
                            }
                        }
                    }
                }
                break;
        }
        //clear the current list and add the predicate-matching ones
        clear();
        for (ListEntry entry : entries) {
            add(entry);
        }
    }

    /**
     * Returns the DbItem wrapped in the entry shown at this position.
     */
    @Override
    public DbItem getItem2(int position) {
        return getItem(position).item;
    }

    @Override
    public int getUnreadCount(int position) {
        return getItem(position).count;
    }

    @Override
    public boolean isHighlighted(int position) {
        return getItem(position).unread;
    }
}
