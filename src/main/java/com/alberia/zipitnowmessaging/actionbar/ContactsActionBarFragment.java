/*
 * Shows a searchable, group-filterable list of contacts and keeps it current. One loader with id 0
 * supplies the list cursor, and its arguments (search text and address-book group) decide which
 * loader class runs. reloadContacts restarts that loader with the last arguments whenever local
 * broadcasts, the message dispatcher or the event bus report a change. Every listener registered
 * in onCreate is removed in onDestroy. Tapping a row selects and broadcasts the contact, and
 * long-pressing offers edit, view or delete.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alberia.events.Delay;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.db.adapters.ContactCursorAdapter;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.ContactEditActivity;
import com.alberia.zipitnowmessaging.SearchView;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

public class ContactsActionBarFragment extends DialogHostFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ContactsActionBarFragment.class);

	public static final String SELECTION_FROM_TOP_KEY = "selection_from_top";
	private static final String SEARCH_KEY = "search";
	private static final String GROUP_KEY = "group";
	private static final String LOADER_ARGS_KEY = "loader_args";
	private static final int REQUEST_CODE_ACTION_login = 1;

	/**
	 * -1 means no weight was supplied, and onCreateView then keeps the inflated layout parameters.
	 */
	private float layoutWeight = -1;
	/**
	 * Package-private so the click listener can read rows through it.
	 */
	ContactCursorAdapter contactAdapter;
	private ListView listView;
	private ItemCache coms;
	private SearchView searchView;
	private AlertStatusView lockStatusView;
	private GroupFilterReceiver groupFilterReceiver;
	private ContactUpdateReceiver filterReceiver;
	private com.squareup.otto.Bus eventBus;
	private ContactsUpdateListener contactsUpdateListener;

	AddressBook groupFilter;
	String textFilter;

	private Contact selectedContact;
	/**
	 * Last arguments passed to loader 0; null yields the all-contacts loader. Saved in
	 * onSaveInstanceState so a recreated fragment reloads with the same filter.
	 */
	private Bundle loaderArgs;
	/**
	 * Cursor most recently delivered by the loader, kept so onDestroy can close it.
	 */
	private Cursor cursor;

	public ContactsActionBarFragment() {
		coms = Zipit.getInstance().getAccountManager();
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<Cursor> c, Cursor data) {
		swapCursor(c, data);
	}

	/**
	 * Packs the start-up values into the fragment arguments under the keys onCreate reads back.
	 */
	public static ContactsActionBarFragment newInstance(
			float layoutWeight,
			AddressBook groupFilter,
			String textFilter,
			Contact selectedContact)
	{
		ContactsActionBarFragment f = new ContactsActionBarFragment();

		Bundle args = new Bundle();
		args.putFloat("layout_weight", layoutWeight);
		args.putParcelable("group_filter", groupFilter);
		args.putParcelable("contact", selectedContact);
		args.putString("text_filter", textFilter);
		f.setArguments(args);

		return f;
	}

	/**
	 * Same as the overload above, and also stores a scroll position under selection_from_top.
	 */
	public static ContactsActionBarFragment newInstance(
			float layoutWeight,
			AddressBook groupFilter,
			String textFilter,
			Contact selectedContact,
			SelectionFromTop selectionFromTop)
	{
		ContactsActionBarFragment f = new ContactsActionBarFragment();

		Bundle args = new Bundle();
		args.putFloat("layout_weight", layoutWeight);
		args.putParcelable("group_filter", groupFilter);
		args.putParcelable("contact", selectedContact);
		args.putString("text_filter", textFilter);
		args.putParcelable("selection_from_top", selectionFromTop);
		f.setArguments(args);

		return f;
	}

	private void openContactEdit(Contact contact) {
		Intent i = new Intent(getActivity(), ContactEditActivity.class);
		i.putExtra("contact", contact);
		startActivity(i);
	}

	/**
	 * Captures the first visible row and its pixel offset; for example, with row 5 scrolled 12 px
	 * above the top this gives position 5, top -12. An empty list has no child, so top falls back
	 * to 0.
	 */
	public SelectionFromTop getSelectionFromTop() {
		SelectionFromTop ret = new SelectionFromTop();
		ret.position = listView.getFirstVisiblePosition();

		View v = listView.getChildAt(0);
		ret.top = (v == null) ? 0 : (v.getTop());

		return ret;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast relies on the menu coming from the list registered in onCreateView.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Contact c = null;

		// On failure the error is logged and toasted, and the item falls through to the
		// superclass.
		try {
			c = contactAdapter.getContact(info.position);
		} catch (Exception e) {
			LOG.error("Unable to retrieve contact at index " + info.position, e);
			Toast.makeText(getActivity(), "Unable to view contact", Toast.LENGTH_SHORT).show();
		}

		if (c != null) {
			switch (item.getItemId()) {
				case R.id.contactContext_edit:
					openContactEdit(c);
					return true;

				case R.id.contactContext_view:
					selectContact(c);
					return true;

				case R.id.contactContext_delete:
					showDeleteDialog(c);
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Any Delay event posted on the app event bus triggers a reload.
	 */
	@com.squareup.otto.Subscribe public void privateContactUpdate(Delay delay) {
		reloadContacts();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		coms = Zipit.getInstance().getAccountManager();

		// Without arguments the fields keep their defaults, such as layoutWeight -1.
		if (getArguments() != null) {
			layoutWeight = getArguments().getFloat("layout_weight");
			groupFilter = getArguments().getParcelable("group_filter");
			selectedContact = getArguments().getParcelable("contact");
			textFilter = getArguments().getString("text_filter");
		}

		groupFilterReceiver = new GroupFilterReceiver(this);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				groupFilterReceiver,
				new IntentFilter("update_group_filter"));

		contactsUpdateListener = new ContactsUpdateListener(this);
		MessageDispatcher.getInstance().register(contactsUpdateListener);

		// One receiver covers inserts, removals and updates; it decides by item type whether to
		// reload.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ItemDatabase.ITEMS_INSERTED);
		iFilter.addAction(ItemDatabase.ITEMS_REMOVED);
		iFilter.addAction(ItemDatabase.ITEMS_UPDATED);

		filterReceiver = new ContactUpdateReceiver(this);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(filterReceiver, iFilter);

		eventBus = Zipit.getInstance().getEventBus();
		eventBus.register(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		MenuInflater inflater = getActivity().getMenuInflater();
		try {
			Contact c = contactAdapter.getContact(info.position);
			menu.setHeaderTitle(c.getFullName());
			// Private contacts get their own context menu resource.
			inflater.inflate(c.isPrivate() ? R.menu.private_contact_context_menu : R.menu.contact_context_menu, menu);

		} catch (Exception e) {
			LOG.error("Unable to retrieve contact at index " + info.position, e);
			Toast.makeText(getActivity(), "Unable to view contact", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Dialog createDialogWithArgs(int id, Bundle args) {
		Dialog ret = null;

		if (id == ActionBarDialogs.deleteContactDialog) {
			// The contact comes from the "contact" key written by showDeleteDialog.
			Contact c = args.getParcelable("contact");
			ret = ActionBarDialogs.deleteContactDialog(getActivity(), c);
		} else {
			ret = super.createDialogWithArgs(id, args);
		}

		return ret;
	}

	void reloadContacts() {
		// Only restarts while attached to an activity. Passing loaderArgs keeps the current search
		// and group filter.
		if (getActivity() != null && isAdded()) {
			getLoaderManager().restartLoader(0, loaderArgs, this);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.contacts_actionbar_layout,
				container,
				false);

		searchView = (SearchView)v.findViewById(R.id.contacts_searchView);
		searchView.setListener(new SearchListener(this));
		searchView.setSearchHint("Search Local");

		listView = (ListView)v.findViewById(R.id.contacts_listView);
		listView.setOnItemClickListener(new ContactClickListener2(this));
		listView.setFastScrollEnabled(true);
		// The list is filled with all contacts at once so it has data before the loader's first
		// result replaces this cursor.
		Cursor cursor = ContactCursorAdapter.queryAll(Zipit.getInstance().getDatabase());
		contactAdapter = new ContactCursorAdapter(getActivity(), cursor);
		listView.setAdapter(contactAdapter);

		// Restored before initLoader so a recreated fragment asks for the same filtered loader.
		if (savedInstanceState != null) {
			loaderArgs = savedInstanceState.getBundle(LOADER_ARGS_KEY);
		}
		
		// LoaderManager reuses an existing loader with id 0; otherwise it calls onCreateLoader
		// with these arguments.
		getLoaderManager().initLoader(0, loaderArgs, this);

		registerForContextMenu(listView);

		// Any exception from this call is only logged, so the view is still returned.
		try {
			listView.setOverscrollFooter(null);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		// For example, weight 0.4 sets width 0 and full height, so a parent LinearLayout gives
		// this view 0.4 of the weighted space.
		if (layoutWeight != -1) {
			v.setLayoutParams(new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, layoutWeight));
		}

		searchView.setSearch(textFilter);
		lockStatusView = (AlertStatusView)v.findViewById(R.id.messagelist_Locks);
		// Paired with stopListening in onDestroy.
		lockStatusView.startListening();
		lockStatusView.setOnAccountClickedListener(
				new AccountClickHandler(this, REQUEST_CODE_ACTION_login));

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the login request, started through the account click
		// handler with code 1, is acted on.
		if (resultCode == Activity.RESULT_OK) {	
			switch (requestCode) {
				case REQUEST_CODE_ACTION_login: {
					AccountClickHandler.loginWithNewPassword(
							getActivity(), data, coms, getFragmentManager());
					break;
				}
			}
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The order of the unregister calls below does not matter. Each receiver reference is
		// cleared after it is unregistered.
		lockStatusView.stopListening();

		MessageDispatcher.getInstance().unregister(contactsUpdateListener);
		contactAdapter.closeCursor();

		if (groupFilterReceiver != null) {
			android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(groupFilterReceiver);
			groupFilterReceiver = null;
		}

		if (filterReceiver != null) {
			android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(filterReceiver);
			filterReceiver = null;
		}

		// Closes the last cursor delivered by the loader, if one is still held.
		if (cursor != null) {
			cursor.close();
		}

		eventBus.unregister(this);
	}

	@Override
	public void initDialogs(Bundle state) {
		super.initDialogs(state);

		// With no saved state, the values read from the arguments in onCreate stay in place.
		if (state != null) {
			layoutWeight = state.getFloat("layout_weight", layoutWeight);
			groupFilter = state.getParcelable("group_filter");
			selectedContact = state.getParcelable("contact");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		lockStatusView.refreshAlerts();
	}

	/**
	 * These keys match newInstance, so onCreate and initDialogs read the same names. The loader
	 * arguments are read back in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBundle(LOADER_ARGS_KEY, loaderArgs);
		outState.putFloat("layout_weight", layoutWeight);
		outState.putParcelable("group_filter", groupFilter);
		outState.putParcelable("contact", selectedContact);

		super.onSaveInstanceState(outState);
	}

	private void showDeleteDialog(Contact contact) {
		Bundle args = new Bundle();
		args.putParcelable("contact", contact);
		getActivity().showDialog(ActionBarDialogs.deleteContactDialog, args);
	}

	final void selectContact(Contact contact) {
		// Nothing to do when the visible contact is already the selected one
		if (Zipit.getInstance().getUiState().isTablet() &&
				selectedContact != null &&
				selectedContact.getItemId() == contact.getItemId())
		{
			return;
		}

		// The adapter is refreshed before the contact is broadcast to other listeners.
		selectedContact = contact;
		contactAdapter.notifyDataSetChanged();
		ContactActionBar.broadcastContactUpdate(contact);
	}

	@Override
	public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Recorded so reloadContacts and onSaveInstanceState reuse the same arguments.
		loaderArgs = args;
		CursorAsyncLoader loader = null;

		// Chosen by which keys are present. For example, {search:"an"} gives SearchContactLoader,
		// {search:"an", group:g} gives SearchGroupContactLoader, and {group:g} gives
		// GroupContactLoader.
		if (args != null) {
			String search = args.getString("search");
			AddressBook group = args.getParcelable("group");

			if (search != null && group != null) {
				loader = new SearchGroupContactLoader(getActivity(), search, group);

			} else if (search != null) {
				loader = new SearchContactLoader(getActivity(), search);

			} else if (group != null) {
				loader = new GroupContactLoader(getActivity(), group);
			}
		}

		// Null arguments, or arguments with neither key, load every contact.
		if (loader == null) {
			loader = new AllContactsLoader(getActivity());
		}

		return loader;
	}

	public void swapCursor(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
		// Kept so onDestroy can close it.
		this.cursor = cursor;
		contactAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
		// Drops both references once the loader's data is no longer valid.
		cursor = null;
		contactAdapter.changeCursor((Cursor)null);
	}
}
