/*
 * Lets the user pick which contacts belong to an address book, in a list backed by
 * ContactSelectionAdapter and refreshed through a loader keyed by search text and account id. The
 * activity is started either with an existing address book's id, which preloads its name and
 * contacts, or with an account id plus an array of contact ids to preselect. Selecting a contact
 * ties the list to that contact's account, and clearing every selection removes the tie again.
 * Each of these changes calls restartSearch, and its cursor comes back through onLoadFinished. The
 * Save menu item is handled by AddressBookMenuListener, and a successful REQUEST_SAVE result
 * closes the screen.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ContactCursorAdapter;
import com.alberia.db.adapters.ContactItem;
import com.alberia.db.adapters.ContactSelectionAdapter;
import com.alberia.db.adapters.SelectionListener;
import com.alberia.db.item.AddressBook;
import com.alberia.zipitnowmessaging.SearchQueryListener;
import com.alberia.zipitnowmessaging.SearchView;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

public class AddressBookActivity extends AppCompatActivity implements LoaderCallbacks, SelectionListener, ActivityResultListener, SearchQueryListener
{
	/**
	 * Matched in handleResult; results carrying any other request code are ignored.
	 */
	private static final int REQUEST_SAVE = 1;
	
	private static final String ADDRESS_BOOK_ID_KEY = "addressBookId";

	private static final String ACCOUNT_ID_KEY = "accountId";

	private static final String CONTACT_IDS_KEY = "contactIds";

	private static final String SEARCH_KEY = "search";

	private ItemDatabase database;

	private Cursor cursor;

	ContactSelectionAdapter adapter;
	
	AddressBook addressBook;

	/**
	 * Stays INVALID_ID until an address book, the launch extras or a selection supplies an
	 * account; it is passed to every loader restart as the account filter.
	 */
	long accountId = ItemDatabase.INVALID_ID;
	
	private String query;

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		// The raw LoaderCallbacks signature delivers an Object, so the cast relies on
		// onCreateLoader producing a Cursor loader.
		swapCursor(loader, (Cursor) data);
	}

	public static Intent createIntent(Context context, AddressBook addressBook)
	{
		Intent intent = new Intent(context, AddressBookActivity.class);
		intent.putExtra(ADDRESS_BOOK_ID_KEY, addressBook.getItemId());
		return intent;
	}
	
	public static Intent createIntentFromList(Context context, long accountId, List<Long> contacts)
	{
		// Each Long is unboxed into the primitive array, so a null element in the list throws
		// NullPointerException here.
		long [] ids = new long [contacts.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = contacts.get(i);
		}
		return createIntent(context, accountId, ids);
	}
	
	public static Intent createIntent(Context context, long accountId, long [] contacts)
	{
		Intent intent = new Intent(context, AddressBookActivity.class);
		intent.putExtra(ACCOUNT_ID_KEY, accountId);
		intent.putExtra(CONTACT_IDS_KEY, contacts);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		database = Zipit.getInstance().getDatabase();
		// This initial query fills the list until the loader's first cursor replaces it through
		// swapCursor.
		Cursor cursor = ContactCursorAdapter.queryAll(database);
		adapter = new ContactSelectionAdapter(this, cursor);
		adapter.setSelectionListener(this);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		((SearchView) findViewById(R.id.searchButton)).setListener(this);
		long [] selected = null;
		if (getIntent() != null) {
			// An address book id takes precedence, so when it is present the account and
			// contact-id extras are ignored.
			long addressBookId = getIntent().getLongExtra(ADDRESS_BOOK_ID_KEY, ItemDatabase.INVALID_ID);
			if (addressBookId != ItemDatabase.INVALID_ID) {
				addressBook = database.findById(AddressBook.class, addressBookId, true);
				accountId = addressBook.getAccountId();
			}
			else if (getIntent().hasExtra(ACCOUNT_ID_KEY) && getIntent().hasExtra(CONTACT_IDS_KEY)) {
				accountId = getIntent().getLongExtra(ACCOUNT_ID_KEY, ItemDatabase.INVALID_ID);
				selected = getIntent().getLongArrayExtra(CONTACT_IDS_KEY);
			}
		}
		// The default title is kept only when no existing address book was loaded.
		getSupportActionBar().setTitle("Create New Address Book");
		if (addressBook != null) {
			getSupportActionBar().setTitle(addressBook.getName());
			adapter.setSelectedIds(addressBook.getContactIds());
		}
		else if (selected != null) {
			adapter.setSelectedIds(selected);
		}
		// query is still null here; onCreateLoader turns a null search into an empty string.
		restartSearch(query, accountId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem item = menu.add("Save");
		MenuItemCompat.setShowAsAction(item, 2);
		item.setOnMenuItemClickListener(new AddressBookMenuListener(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results leave the screen open without feedback.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SAVE:
					Toast.makeText(this, "Saved address book", Toast.LENGTH_SHORT).show();
					finish();
				break;
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		// A null bundle means no account filter and an empty search; the text is trimmed, so "
		// smith " is searched as "smith".
		long accountId = bundle == null ? ItemDatabase.INVALID_ID : bundle.getLong(ACCOUNT_ID_KEY, ItemDatabase.INVALID_ID);
		String search = bundle == null ? "" : bundle.getString(SEARCH_KEY);
		if (search == null) {
			search = "";
		}
		search = search.trim();
		return new ConversationCursorLoader(this, database, accountId, search);
	}

	public void swapCursor(Loader<Cursor> loader, Cursor cursor)
	{
		// The cursor is kept so that onDestroy can close the last one the loader delivered.
		this.cursor = cursor;
		this.adapter.changeCursor(this.cursor);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// On reset the adapter is detached from the old cursor so the list stops reading it.
		this.cursor = null;
		this.adapter.changeCursor(this.cursor);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.cursor != null) {
			this.cursor.close();
		}
	}

	@Override
	public void onItemSelected(ContactItem item)
	{
		// Picking a contact from another account switches the filter: with accountId INVALID_ID
		// and a contact of account 5, the loader restarts filtered to 5. Picking again within
		// account 5 causes no reload.
		if (accountId != item.accountId) {
			accountId = item.accountId;
			restartSearch(query, accountId);
		}
	}

	@Override
	public void onItemDeselected(ContactItem item)
	{
		// The filter is reset only when the last selected contact is removed; deselecting one of
		// several leaves it in place.
		if (!adapter.hasSelection()) {
			accountId = ItemDatabase.INVALID_ID;
			restartSearch(query, accountId);
		}
	}
	
	void restartSearch(String query, long accountId)
	{
		Bundle bundle = new Bundle();
		bundle.putString(SEARCH_KEY, query);
		bundle.putLong(ACCOUNT_ID_KEY, accountId);
		// restartLoader with id 0 discards any running load and builds a new loader through
		// onCreateLoader from this bundle.
		getSupportLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	public void onQuerySubmitted(String query)
	{
		this.query = query;
		restartSearch(this.query, accountId);
	}

	@Override
	public void onQueryChanged(String query)
	{
		// Every keystroke re-queries, the same as a submitted search.
		this.query = query;
		restartSearch(this.query, accountId);
	}
}
