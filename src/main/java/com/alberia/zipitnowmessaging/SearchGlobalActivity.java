/*
 * Searches for contacts across every usable signed-in account and lets the user subscribe or
 * unsubscribe each result. onCreate wires the search box, the result list and a custom action bar
 * with a progress indicator, and registers a logout listener and a pending-search listener on
 * EventHub; onDestroy unregisters both. searchContacts starts one asynchronous search per account
 * and records each request id with the pending-search listener. The two toggle methods set a
 * result's subscription state to a transitional value, swap its checkbox for a spinner and hand
 * the work to background tasks.
 */
package com.alberia.zipitnowmessaging;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.coms.Search;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.account.EventHub;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.query.Query;
import com.alberia.util.BackgroundRunner;
import com.alberia.zipitnowmessaging.actionbar.ZipitActivity;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

public class SearchGlobalActivity extends ZipitActivity {
    ListView listView;
    SearchResultAdapter resultAdapter;
    private LogoutListener logoutListener;
    ProgressBar progressBar;
    PendingSearchListener searchListener;
    private SearchView searchView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.globalsearch_layout);

        resultAdapter = new SearchResultAdapter(this, this);
        listView = (ListView) findViewById(R.id.globalSearch_listView);
        listView.setAdapter(resultAdapter);
        // The list starts hidden; searchContacts also hides it again at the start of every new
        // search.
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        searchView = (SearchView) findViewById(R.id.globalSearch_searchView);
        // Query events from the search box go to a listener bound to this activity.
        searchView.setListener(new ActivityEventListener(this));
        searchView.setSearchHint("Search Global");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each register call here has a matching unregister in onDestroy; keep them paired when
        // adding listeners.
        logoutListener = new LogoutListener(this);
        EventHub.getInstance().register(logoutListener);

        searchListener = new PendingSearchListener(this);
        EventHub.getInstance().register(searchListener);

        final View searchInput = searchView.findViewById(R.id.search_Query);
        searchInput.requestFocus();
        // Together with the focus request above, this opens the keyboard on the query field as
        // soon as the screen appears.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because it is attached as the action bar's custom view just
        // below.
        final View actionBar = inflater.inflate(R.layout.account_bar, null, false);
        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        actionBar.findViewById(R.id.accountBar_Color).setVisibility(View.GONE);
        final TextView titleBar = (TextView) actionBar.findViewById(R.id.accountBar_Title);
        // The default title is blanked so only the custom bar's title text is visible.
        getSupportActionBar().setTitle("");
        titleBar.setText("Search Global Contacts");
        progressBar = (ProgressBar) actionBar.findViewById(R.id.accountBar_Progress);
        // Hidden until searchContacts starts at least one request.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's own registration alongside the two EventHub listeners.
        resultAdapter.unregister();
        EventHub.getInstance().unregister(logoutListener);
        EventHub.getInstance().unregister(searchListener);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        // The Up button closes this screen outright; every other menu item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onSearchRequested() {
        searchView.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
        // Returning false after focusing the field and showing the keyboard tells Android that no
        // system search was launched.
        return false;
    }

    /**
     * Clears the pending request ids and old results before starting new requests, then issues one
     * search per account that passes the checks below.
     */
    void searchContacts(final String terms) {
        searchListener.clearSearchTerms();
        resultAdapter.clear();
        listView.setVisibility(View.INVISIBLE);
        final List<AccountSession> accounts = Zipit.getInstance().getAccountManager().getAll();
        for (AccountSession session : accounts) {

            // IGNORE INACTIVE/datacenterless accounts
            if (session.isExpired() || !session.hasCacAndUsername()) {
                continue;
            }
            // The same request id goes to the search call, its callback and the pending-search
            // listener, so each response can be tied to this round of searches.
            final String requestId = MessageIds.forRequest(session);
            final Search search = new Search(Zipit.getInstance().getHttpClient(), session);
            final SearchCallback callback = new SearchCallback(this, session, requestId);
            search.searchAsync(terms, requestId, callback, null);
            searchListener.addSearchTerm(requestId);
            // Shown only when at least one account was searched; if every account is skipped, no
            // request is recorded and the bar keeps its current state.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checking starts a subscribe task. Unchecking looks for stored address books with this name
     * whose status is not NONE. If the query returns, say, 2 rows, those rows go to an unsubscribe
     * task. If it returns 0, there is nothing to undo, so the state goes straight back to NONE and
     * the row is restored at once.
     */
    void toggleAddressBookSubscription(IntMessage message, boolean checked, View contactView) {
        CheckBox check = (CheckBox) contactView.findViewById(R.id.searchItem_syncCheck);
        ProgressBar progress = (ProgressBar) contactView.findViewById(R.id.searchItem_syncStatus);
        // The spinner replaces the checkbox while the change is pending; only the branches that
        // finish on this thread restore them here.
        progress.setVisibility(View.VISIBLE);
        check.setVisibility(View.GONE);
        if (checked) {
            message.contact = SubscriptionState.SUBSCRIBING;
            BackgroundRunner.startInBackground(new ContactActionTask(this, message));
        } else {
            message.contact = SubscriptionState.UNSUBSCRIBING;
            final Query<AddressBook> query = new Query<AddressBook>(AddressBook.class);
            query.add(new ColumnFilter("name", message.text, Operator.EQUALS));
            query.add(new LongCriterion("subscriptionstatus", Long.valueOf(SubscriptionState.NONE.getValue()), Operator.NOT_EQUAL));
            final List<AddressBook> contacts = Zipit.getInstance().getDatabase().findAll(query);
            if (contacts.size() > 0) {
                BackgroundRunner.startInBackground(new AddressBookActionTask(this, message, contacts));
            } else {
                message.contact = SubscriptionState.NONE;
                progress.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The branch order matters: checking always subscribes. Unchecking a CACHED contact only
     * deletes the local Contact rows that match text2 as the username, on this thread, and resets
     * to NONE. Unchecking in any other state starts a background unsubscribe and marks it
     * UNSUBSCRIBING.
     */
    void toggleContactSubscription(StringValueMessage contact, boolean checked, View contactView) {
        CheckBox check = (CheckBox) contactView.findViewById(R.id.searchItem_syncCheck);
        ProgressBar progress = (ProgressBar) contactView.findViewById(R.id.searchItem_syncStatus);
        progress.setVisibility(View.VISIBLE);
        check.setVisibility(View.GONE);
        if (checked) {
            contact.contact = SubscriptionState.SUBSCRIBING;
            BackgroundRunner.startInBackground(new ConversationSendAction(this, contact));
        } else if (contact.contact == SubscriptionState.CACHED) {
            final Query<Contact> query = new Query<Contact>(Contact.class);
            query.add(new ColumnFilter("username", contact.text2, Operator.EQUALS));
            Zipit.getInstance().getDatabase().deleteMatching(query);
            contact.contact = SubscriptionState.NONE;
            progress.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
        } else {
            contact.contact = SubscriptionState.UNSUBSCRIBING;
            BackgroundRunner.startInBackground(new ConversationCallAction(this, contact));
        }
    }
}
