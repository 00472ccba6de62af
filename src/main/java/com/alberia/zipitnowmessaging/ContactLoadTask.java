/*
 * Reloads every stored contact and address book and hands them to the search adapter: doWork
 * queries the database into a ContactsSnapshot, and onResult applies it and makes the activity's
 * list visible.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;

import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

class ContactLoadTask extends SerialTaskQueue
{
	final SearchResultAdapter adapter;

	@Override
	protected void onResult(Object data)
	{
		// Casts to ContactsSnapshot, so it must receive the snapshot doWork builds; any other
		// object throws ClassCastException.
		applyData((ContactsSnapshot)data);
	}

	@Override
	protected Object doWork(Object data)
	{
		// The cast to Void accepts only a null input.
		return loadData((Void)data);
	}

	public ContactLoadTask(SearchResultAdapter searchResultAdapter, TaskExecutor store)
	{
		super(store);
		adapter = searchResultAdapter;
	}

	protected ContactsSnapshot loadData(Void ignored)
	{
		ContactsSnapshot result = new ContactsSnapshot();
		result.addressBooks = Zipit.getInstance().getDatabase().findAll(AddressBook.class, false);
		result.contacts = Zipit.getInstance().getDatabase().findAll(Contact.class, false);
		return result;
	}

	protected void applyData(ContactsSnapshot result)
	{
		adapter.updateContacts(result.contacts, result.addressBooks);
		adapter.activity.listView.setVisibility(View.VISIBLE);
	}
}
