/*
 * Shows UserSelectDialog's contacts as rows with a name, a checkbox and an account color, limited
 * to the current account filter. The unfiltered list from the constructor or setContacts is kept
 * apart from the adapter's own items, and rebuild copies the matching contacts across whenever
 * that list or the filter changes. Checked state comes from the dialog's selectedContacts.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

class ContactAdapter extends ArrayAdapter<Contact>
{
	final UserSelectDialog dialog;
	
	private final LayoutInflater inflater;
	private List<Contact> contacts;
	private AccountSession accountFilter;
	
	public ContactAdapter(UserSelectDialog dialog, Context context, int textViewResourceId, List contacts)
	{
		// The superclass gets its own empty list, so clear and add in rebuild never alter the
		// caller's contacts list.
		super(context, textViewResourceId, new LinkedList<Contact>());
		
		this.dialog = dialog;
		this.contacts = contacts;
		
		this.inflater = (LayoutInflater)dialog.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Switched off before the constructor's rebuild so that its clear and adds don't each
		// refresh the list; that rebuild ends in one explicit notifyDataSetChanged.
		setNotifyOnChange(false);
		rebuild();
	}

	public AccountSession getAccountFilter()
	{
		return accountFilter;
	}

	public void setAccountFilter(AccountSession accountFilter)
	{
		// Sessions are compared by reference, so passing the current object again skips the
		// rebuild.
		if (this.accountFilter != accountFilter)
		{
			this.accountFilter = accountFilter;
			rebuild();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		
		if (convertView == null)
			row = inflater.inflate(R.layout.paging_user_item, null);
		else
			row = convertView;

		final Contact contact = getItem(position);
		
		TextView tv = (TextView)row.findViewById(R.id.pagingUserItem_title);
		tv.setText(contact.getFullName());
		
		CheckBox cb = (CheckBox)row.findViewById(R.id.pagingUserItem_checkBox);
		// The old listener is cleared first so that setChecked on a recycled row cannot report a
		// toggle for the contact the row showed before; a fresh listener for this contact is
		// attached afterwards.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(dialog.activity.containsContact(dialog.selectedContacts, contact));
		cb.setOnCheckedChangeListener(new CheckedChangeListener(this, contact));
		
		View colorView = row.findViewById(R.id.pagingUserItem_color);
		try
		{
			colorView.setBackgroundColor(contact.getAccount().getColor());
			colorView.setVisibility(View.VISIBLE);
		}
		catch (ItemNotFoundException e)
		{
			colorView.setVisibility(View.INVISIBLE);
		}

		return row;
	}
	
	public void setContacts(List<Contact> contacts)
	{
		this.contacts = contacts;
		
		rebuild();
	}
	
	/**
	 * A null filter keeps every contact. Otherwise a contact is kept when getAccountId equals
	 * accountFilter.getItemId(). contacts must not be null.
	 */
	private void rebuild()
	{
		clear();
		
		if (accountFilter == null)
		{
			for (Contact contact : contacts)
				add(contact);
		}
		else
		{
			for (Contact contact : contacts)
			{
				// For example, a filter with item id 7 over contacts with account ids 7, 3 and 7
				// yields two rows.
				if (accountFilter.getItemId() == contact.getAccountId())
					add(contact);
			}
		}
		
		notifyDataSetChanged();
	}
}
