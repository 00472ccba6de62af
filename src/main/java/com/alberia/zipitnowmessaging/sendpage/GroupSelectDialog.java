/*
 * Lets the user pick paging groups from a searchable checkbox list and holds a working selection
 * that GroupOkClickListener applies to SendPageActivity. Searches go through GroupSearchTask,
 * whose results refill the PagingGroupAdapter and set searchResults. While the page has no
 * contacts, the first group checked fixes the list's account filter, and an empty selection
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
import com.alberia.db.item.PagingGroup;
import com.alberia.zipitnowmessaging.SearchView;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class GroupSelectDialog extends AlertDialog
{
	private static final Logger LOG = Logger.getLogger(GroupSelectDialog.class);
	
	final GroupSearchTask searchTask;
	private SearchView searchView;
	PagingGroupAdapter groupAdapter;
	List<PagingGroup> searchResults;
	final SendPageActivity activity;
	List<PagingGroup> selectedGroups;

	protected GroupSelectDialog(SendPageActivity activity, Context context, List<PagingGroup> selectedGroups, AccountSession accountFilter)
	{
		super(context);
		
		this.activity = activity;
		// This is a copy, so toggles leave the caller's list alone until OK applies them; a null
		// argument starts an empty selection.
		this.selectedGroups = new ArrayList<PagingGroup>();
		if (selectedGroups != null)
			this.selectedGroups.addAll(selectedGroups);
		
		setTitle("Select Groups");
		// buildView must run first because it assigns searchView and groupAdapter, which the lines
		// below use.
		setView(buildView());
		
		setButton(DialogInterface.BUTTON_POSITIVE, "OK", new GroupOkClickListener(this));
		setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new GroupCancelClickListener(this));

		setOnCancelListener(new GroupDismissListener(this));
		
		searchTask = new GroupSearchTask(this, Zipit.getInstance().getTaskExecutor());
		
		searchTask.enqueue(searchView.getSearch());

		// buildView created the adapter with activity.getAccount(); the accountFilter argument is
		// applied to it afterwards.
		groupAdapter.setAccountFilter(accountFilter);
	}

	/**
	 * Removes the dialog from the activity and clears the activity's reference to it, without
	 * applying the selection.
	 */
	final void dismissDialog()
	{
		activity.removeDialog(SendPageActivity.PAGING_GROUPS_DIALOG);
		activity.setGroupDialog(null);
	}
	
	private View buildView()
	{
		LayoutInflater factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = factory.inflate(R.layout.paging_user_select_layout, null);
		
		groupAdapter = new PagingGroupAdapter(this, activity, R.layout.paging_user_item, activity.getAccount());
		
		final ListView list = (ListView)v.findViewById(R.id.pagingUserSelect_listView);
		list.setAdapter(groupAdapter);
		list.setCacheColorHint(Color.parseColor("#00000000"));
		list.setOnItemClickListener(new ItemClickListener());
		
		searchView = (SearchView)v.findViewById(R.id.pagingUserSelect_searchView);
		searchView.setListener(new GroupSearchTextListener(this));
		
		return v;
	}
	
	public List<PagingGroup> getSelectedGroups()
	{
		return selectedGroups;
	}

	public void setSelectedGroups(List<PagingGroup> selectedGroups)
	{
		this.selectedGroups = selectedGroups;
		
		if (groupAdapter != null)
			groupAdapter.notifyDataSetChanged();
	}

	void onGroupToggled(PagingGroup group, boolean selected)
	{
		updateSelection(group, selected);

		if (activity.getContacts().size() == 0)
		{
			if (selectedGroups.size() == 0)
			{
				groupAdapter.setAccountFilter(null);
			}
			else if (selected && selectedGroups.size() == 1) // only the first selected group sets the account filter
			{
				try
				{
					AccountSession account = group.getAccount();
					groupAdapter.setAccountFilter(account);
				}
				catch (ItemNotFoundException e)
				{
					// If the group's account can't be found, the error is logged and the filter
					// stays as it was.
					LOG.error(e.getMessage(), e);
				}
			}
		}
	}
	
	public void refreshSearch()
	{
		// searchTask is final, so it can be null only while the constructor is still running.
		if (searchTask != null)
			searchTask.enqueue(searchView.getSearch());
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Removal matches by getName and account id, not identity, and stops at the first match.
	 * Adding does not check for duplicates and re-sorts after each add.
	 */
	private void updateSelection(PagingGroup group, boolean include)
	{
		if (!include)
		{
			for (Iterator<PagingGroup> i = selectedGroups.iterator(); i.hasNext();)
			{
				PagingGroup t = i.next();
				// Matching on name and account lets a group from a later search remove an equal
				// group selected earlier, even though they are different objects.
				if (t.getName().equals(group.getName()) && t.getAccountId() == group.getAccountId())
				{
					i.remove();
					return;
				}
			}
		}
		else
		{
			selectedGroups.add(group);
			Collections.sort(selectedGroups, new PagingGroupComparator());
		}
	}
}
