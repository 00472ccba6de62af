/*
 * Confirmation dialog that deletes pages, conversations or both for a set of accounts. newInstance
 * stores only the filter code and the account ids in the fragment arguments. onCreateDialog
 * reloads the sessions by id, drops unusable ones, lists the rest in the message, and wires the OK
 * button to DeleteConfirmListener, which calls deleteForFilter. onCreate must run first because
 * deleteChats uses the database and event dispatcher fetched there.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.alberia.events.Duration;
import com.alberia.bus.EventDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.ItemDatabase;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.db.item.Conversation;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeleteMessagesDialog extends DialogFragment {
    private static final String FILTER_KEY = "FILTER";
    private static final String ACCOUNTS_KEY = "ACCOUNTS";
    private ItemDatabase database;
    private EventDispatcher eventBus;

    public static DeleteMessagesDialog newInstance(MessageFilter filter, List<AccountSession> accounts) {
        DeleteMessagesDialog frag = new DeleteMessagesDialog();
        List<AccountSession> localAccounts;
        // A null or empty list means every account the account manager returns.
        if (accounts == null || accounts.size() == 0) {
            localAccounts = Zipit.getInstance().getAccountManager().getAll();
        } else {
            localAccounts = accounts;
        }
        // Only ids go into the bundle, so the sessions are looked up again whenever the dialog is
        // rebuilt.
        long[] accountIds = ItemQueries.toIds(localAccounts);
        Bundle args = new Bundle();
        args.putLongArray(ACCOUNTS_KEY, accountIds);
        args.putInt(FILTER_KEY, filter.getCode());
        frag.setArguments(args);
        return frag;
    }

    private MessageFilter getFilter() {
        // The stored code is used as an index into values(), so getCode must equal each constant's
        // position.
        return MessageFilter.values()[getArguments().getInt(FILTER_KEY)];
    }

    /**
     * Each call rebuilds the list from the stored ids, so it reflects account state at that moment
     * rather than when newInstance ran.
     */
    private List<AccountSession> getAccounts() {
        long[] accountIds = getArguments().getLongArray(ACCOUNTS_KEY);
        List<AccountSession> accounts = ItemQueries.getItemsByIds(accountIds);
        // Only accounts that are logged in, not roaming and not expired are kept
        for (Iterator<AccountSession> i = accounts.iterator(); i.hasNext();) {
            AccountSession accountSession = i.next();
            if (accountSession.isLocked() || !accountSession.hasCacAndUsername() || accountSession
                    .isExpired()) {
                i.remove();
            }
        }
        return accounts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = Zipit.getInstance().getDatabase();
        eventBus = Zipit.getInstance().getEventDispatcher();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MessageFilter type = getFilter();
        List<AccountSession> accounts = getAccounts();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        // Example: with two usable accounts and PAGES, the message reads "Delete all pages for the
        // following accounts:" followed by one bullet line per account as username-cac; trim drops
        // the final newline.
        if (accounts.size() > 0) {
            StringBuilder messageBuilder = new StringBuilder().append("Delete all ");
            switch (type) {
                case EXPIRED:
                    messageBuilder.append("expired pages");
                    break;
                case PAGES:
                    messageBuilder.append("pages");
                    break;
                case CHATS:
                    messageBuilder.append("conversations");
                    break;
                case ALL:
                    messageBuilder.append("pages and conversations");
                    break;
            }
            messageBuilder.append(" for the following account");
            if (accounts.size() > 1) {
                messageBuilder.append("s");
            }
            messageBuilder.append(":\n\n");
            for (AccountSession account : accounts) {
                messageBuilder.append("\t\u2022 " + account.getUsername() + "-" + account.getCac()
                        + "\n");
            }
            builder.setMessage(messageBuilder.toString().trim());
            builder.setTitle("Delete Messages");
            builder.setPositiveButton("OK", new DeleteConfirmListener(this, type, accounts));
            builder.setNegativeButton("Cancel", null);
        } else {
            Toast.makeText(getActivity(), "No available accounts for deletion.", Toast.LENGTH_LONG)
                    .show();
            dismiss();
        }
        return builder.create();
    }

    /**
     * Runs the deletes synchronously on the caller's thread.
     */
    final void deleteForFilter(MessageFilter filter, List<AccountSession> accounts) {
        switch (filter) {
            case EXPIRED:
                deleteExpiredPages(accounts);
                break;
            case PAGES:
                deletePages(accounts);
                break;
            case CHATS:
                deleteChats(accounts);
                break;
            // ALL runs the conversation delete first, then the page delete.
            case ALL:
                deleteChats(accounts);
                deletePages(accounts);
                break;
        }
    }

    /**
     * Deletes every page row whose accountId matches, one query per account.
     */
    void deletePages(List<AccountSession> accounts) {
        for (AccountSession account : accounts) {
            Query<Page> deleteQuery = new Query<>(Page.class);
            deleteQuery.add(new LongCriterion("accountId", account.getItemId(),
                    Operator.EQUALS));
            Zipit.getInstance().getDatabase().deleteMatching(deleteQuery);
        }
    }

    void deleteExpiredPages(List<AccountSession> accounts) {
        for (AccountSession account : accounts) {
            Query<Page> deleteQuery = new Query<>(Page.class);
            deleteQuery.add(new LongCriterion("accountId", account.getItemId(),
                    Operator.EQUALS));
            // A page qualifies when its expiration in milliseconds is earlier than now, e.g.
            // expiration 1000 against a current time of 2000, and its response column differs from
            // the empty string.
            deleteQuery.add(new LongCriterion("expiration", new Date().getTime(),
                    Operator.LESS_THAN));
            deleteQuery.add(new ColumnFilter("response", "", Operator.NOT_EQUAL));
            Zipit.getInstance().getDatabase().deleteMatching(deleteQuery);
        }
    }

    void deleteChats(List<AccountSession> accounts) {
        for (AccountSession account : accounts) {
            Conversation.deleteForRequest(account, database);
            // After each account's conversations are removed, a Duration event carrying that
            // account's id is posted on the dispatcher.
            eventBus.post(new Duration(account.getItemId()));
        }
    }
}
