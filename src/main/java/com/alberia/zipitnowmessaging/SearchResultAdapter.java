/*
 * Rows are added one at a time with their state resolved against cached contact and address book
 * lists, and updateContacts swaps those lists after ContactLoadTask reloads them and re-resolves
 * every row. The constructor registers a SubscriptionStatusListener on EventHub that edits row
 * states in place, and it stays registered until unregister is called.
 */
package com.alberia.zipitnowmessaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.db.item.SubscriptionState;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Search results that mix contacts (StringValueMessage) and address books (IntMessage). Each row's
 * subscription state is kept in the message's contact field and matched against the last loaded
 * lists.
 */
class SearchResultAdapter extends ArrayAdapter<BaseMessage>
{
    final SearchGlobalActivity activity;
	/**
	 * Start empty, so rows added before the first load resolve to NONE until updateContacts
	 * supplies the lists.
	 */
	private List<Contact> contacts = new LinkedList<>();
	private List<AddressBook> addressBooks = new LinkedList<>();
	private final SubscriptionStatusListener subscriptionListener;
	/**
	 * Created but not run here; running it leads to updateContacts through
	 * ContactLoadTask.applyData.
	 */
	final ContactLoadTask contactsLoader;

	public SearchResultAdapter(SearchGlobalActivity searchGlobalActivity, Context context)
    {
		super(context, R.layout.contact_item, new LinkedList<BaseMessage>());
        activity = searchGlobalActivity;
		subscriptionListener = new SubscriptionStatusListener(this);
		EventHub.getInstance().register(subscriptionListener);
		contactsLoader = new ContactLoadTask(this, Zipit.getInstance().getTaskExecutor());
	}

	public void addContact(StringValueMessage message)
	{
		// ArrayAdapter.add already notifies observers by default, so the change flag the status
		// update returns is not needed here.
		super.add(message);
		updateContactStatus(message);
	}

	public void addAddressBook(IntMessage message)
	{
		super.add(message);
		updateAddressBookStatus(message);
	}

	@Override
    public View getView(int position, View reuseView, ViewGroup viewGroup)
    {
		View view;

		// Recycled rows keep the previous item's visibility, check state and click listener, so
		// each is set again below for the current item.
		if (reuseView == null)
			view = LayoutInflater.from(getContext()).inflate(R.layout.search_item, null);
		else
			view = reuseView;

		TextView textView = (TextView)view.findViewById(R.id.searchItem_displayName);
		CheckBox checkbox = (CheckBox)view.findViewById(R.id.searchItem_syncCheck);
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.searchItem_syncStatus);
		BaseMessage item = getItem(position);

		progressBar.setVisibility(View.GONE);
		checkbox.setVisibility(View.VISIBLE);

		if (item instanceof IntMessage)
		{
			// Address book rows show the name with the int value, e.g. text "Sales" and value 12
			// give "Sales (12)".
			textView.setText(item.text + " (" + String.valueOf(((IntMessage)item).value) + ")");
			checkbox.setOnClickListener(new AddressBookCheckListener(this, (IntMessage)item, view));
		}
		else if (item instanceof StringValueMessage)
		{
			textView.setText(item.text);
			checkbox.setOnClickListener(new ContactCheckListener(this, (StringValueMessage)item, view));
		}

		view.findViewById(R.id.searchItem_Color).setBackgroundColor(item.account.getColor());

		SubscriptionState status = item.contact;

		// SUBSCRIBED and CACHED show a checked box; SUBSCRIBING and UNSUBSCRIBING swap the box for
		// a progress bar so it cannot be toggled mid-change; anything else, including NONE and
		// null, shows an unchecked box.
		if (status == SubscriptionState.SUBSCRIBED || status == SubscriptionState.CACHED)
		{
			progressBar.setVisibility(View.GONE);
			checkbox.setVisibility(View.VISIBLE);
			checkbox.setChecked(true);
		}
		else if (status == SubscriptionState.UNSUBSCRIBING || status == SubscriptionState.SUBSCRIBING)
		{
			progressBar.setVisibility(View.VISIBLE);
			checkbox.setVisibility(View.GONE);
			checkbox.setChecked(false);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
			checkbox.setVisibility(View.VISIBLE);
			checkbox.setChecked(false);
		}

		return view;
    }

	/**
	 * Rows in a transitional state are disabled, matching the hidden checkbox in getView; a null
	 * state also returns false.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return getItem(position).contact == SubscriptionState.SUBSCRIBED
				|| getItem(position).contact == SubscriptionState.CACHED
				|| getItem(position).contact == SubscriptionState.NONE;
	}

	/**
	 * Undoes the constructor's registration; until then the listener keeps receiving events and
	 * editing rows.
	 */
	public void unregister()
	{
		EventHub.getInstance().unregister(subscriptionListener);
	}

	/**
	 * Uses the first match in list order, so a duplicated username under one account takes the
	 * earlier entry's state.
	 */
	private boolean updateContactStatus(StringValueMessage message)
	{
		for (Contact contact : contacts)
		{
			// Match needs the contact's account id to equal message.account.getItemId() and an
			// exact, case-sensitive username match. Returns true only when the row's state
			// actually changed.
			if (contact.getAccountId() == message.account.getItemId()
					&& contact.getUsername().equals(message.text2))
			{
				SubscriptionState originalStatus = message.contact;
				message.contact = contact.getSubscriptionStatus();
				return originalStatus != message.contact;
			}
		}

		// No match resets the row to NONE and counts as a change if the row was not already NONE.
		SubscriptionState originalStatus = message.contact;
		message.contact = SubscriptionState.NONE;
		return originalStatus != SubscriptionState.NONE;
	}

	/**
	 * Same rules as updateContactStatus, but matches the address book name against message.text,
	 * case-sensitively: "Sales" does not match "sales".
	 */
	private boolean updateAddressBookStatus(IntMessage message)
	{
		for (AddressBook addressBook : addressBooks)
		{
			if (addressBook.getAccountId() == message.account.getItemId()
					&& message.text.equals(addressBook.getName()))
			{
				SubscriptionState originalStatus = message.contact;
				message.contact = addressBook.getSubscriptionStatus();
				return originalStatus != message.contact;
			}
		}

		SubscriptionState originalStatus = message.contact;
		message.contact = SubscriptionState.NONE;
		return originalStatus != SubscriptionState.NONE;
	}

	/**
	 * Keeps the passed lists as they are and re-resolves each row; notifyDataSetChanged runs only
	 * if at least one row changed, e.g. five rows with no change cause no redraw.
	 */
	final void updateContacts(List<Contact> updated, List<AddressBook> updatedAddressBooks)
	{
		contacts = updated;
		addressBooks = updatedAddressBooks;

		int updateCount = 0;

		for (int i = 0; i < getCount(); i++)
		{
			BaseMessage item = getItem(i);

			if (item instanceof StringValueMessage)
			{
				if (updateContactStatus((StringValueMessage)item))
					updateCount++;
			}
			else if (item instanceof IntMessage)
			{
				if (updateAddressBookStatus((IntMessage)item))
					updateCount++;
			}
		}

		if (updateCount > 0)
			notifyDataSetChanged();
	}
}
