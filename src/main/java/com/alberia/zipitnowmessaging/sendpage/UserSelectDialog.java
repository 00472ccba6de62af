/*
 * Lets the user pick contacts from a searchable checkbox list and holds a working selection that
 * OkClickListener applies to SendPageActivity. Searches go through ContactSearchTask, whose
 * results refill the ContactAdapter and set searchResults. While the page has no paging groups,
 * each toggle that leaves a selection sets the list's account filter, and an empty selection
 * removes it. The OK, Cancel and cancel paths each end in dismissDialog.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.SearchView;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class UserSelectDialog extends AlertDialog 
{
	private static final Logger LOG = Logger.getLogger(UserSelectDialog.class);
	
	final ContactSearchTask searchTask;
	private SearchView searchView;
	ContactAdapter contactAdapter;
	List<Contact> searchResults;
	final SendPageActivity activity;
	List<Contact> selectedContacts;
	
	protected UserSelectDialog(SendPageActivity activity, Context context, List<Contact> selectedContacts, AccountSession accountFilter)
	{
		super(context);
		
		this.activity = activity;
		// This is a copy, so toggles leave the caller's list alone until OK applies them; a null
		// argument starts an empty selection.
		this.selectedContacts = new ArrayList<Contact>();
		if (selectedContacts != null)
			this.selectedContacts.addAll(selectedContacts);
		
		setTitle("Select Users");
		// buildView must run first because it assigns searchView and contactAdapter, which the
		// lines below use.
		setView(buildView());
		
		setButton(DialogInterface.BUTTON_POSITIVE, "OK", new OkClickListener(this));
		setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelClickListener(this));

		setOnCancelListener(new DialogCancelListener(this));
		
		searchTask = new ContactSearchTask(this, Zipit.getInstance().getTaskExecutor());
		
		searchTask.enqueue(searchView.getSearch());
		
		contactAdapter.setAccountFilter(accountFilter);
	}
	
	final void dismissDialog()
	{
		activity.removeDialog(SendPageActivity.CONTACTS_DIALOG);
		activity.setContactDialog(null);
	}
	
	private View buildView()
	{
		LayoutInflater factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = factory.inflate(R.layout.paging_user_select_layout, null);
		
		// The adapter starts empty; its contacts arrive from the first search queued in the
		// constructor.
		contactAdapter = new ContactAdapter(this, activity, R.layout.paging_user_item, new ArrayList<Contact>());
		
		final ListView list = (ListView)v.findViewById(R.id.pagingUserSelect_listView);
		list.setAdapter(contactAdapter);
		list.setCacheColorHint(Color.parseColor("#00000000"));
		list.setOnItemClickListener(new ItemClickListener());
		
		searchView = (SearchView)v.findViewById(R.id.pagingUserSelect_searchView);
		searchView.setListener(new SearchTextListener(this));
		
		return v;
	}
	
	public List<Contact> getSelectedContacts()
	{
		return selectedContacts;
	}

	public void setSelectedContacts(List<Contact> selectedContacts)
	{
		this.selectedContacts = selectedContacts;
		
		if (contactAdapter != null)
			contactAdapter.notifyDataSetChanged();
	}
	
	public void refreshSearch()
	{
		if (searchTask != null)
			searchTask.enqueue(searchView.getSearch());
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Removal drops the first selected contact with the same username and account id, so an equal
	 * contact from a later search removes the old entry. Adding does no duplicate check and
	 * re-sorts the whole list after each add.
	 */
	private void updateSelection(Contact contact, boolean include)
	{
		if (!include)
		{
			for (Iterator<Contact> i = selectedContacts.iterator(); i.hasNext();)
			{
				Contact t = i.next();
				if (t.getUsername().equals(contact.getUsername()) && t.getAccountId() == contact.getAccountId())
				{
					i.remove();
					return;
				}
			}
		}
		else
		{
			selectedContacts.add(contact);
			Collections.sort(selectedContacts, new ContactNameSerializableComparator());
		}
	}

	final void onContactToggled(Contact contact, boolean isChecked)
	{
		updateSelection(contact, isChecked);

		if (activity.getPagingGroups().size() == 0)
		{
			if (selectedContacts.size() == 0)
			{
				contactAdapter.setAccountFilter(null);
			}
			else
			{
				// Any toggle that leaves a selection sets the filter to the toggled contact's
				// account. For example, unchecking B while A stays selected sets it to B's
				// account. A missing account is logged, and the filter is left unchanged.
				try
				{
					AccountSession account = contact.getAccount();
					contactAdapter.setAccountFilter(account);
				}
				catch (ItemNotFoundException e)
				{
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}
}
