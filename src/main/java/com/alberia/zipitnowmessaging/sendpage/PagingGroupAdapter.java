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
import com.alberia.db.item.PagingGroup;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.LinkedList;
import java.util.List;

/**
 * The group counterpart of ContactAdapter. The full list is kept in groups. The ArrayAdapter's own
 * items are rebuilt from it, holding only the entries that pass accountFilter.
 */
class PagingGroupAdapter extends ArrayAdapter<PagingGroup>
{
	final GroupSelectDialog dialog;
	
	private final LayoutInflater inflater;
	private List<PagingGroup> groups = new LinkedList<PagingGroup>();
	private AccountSession accountFilter;
	
	public PagingGroupAdapter(GroupSelectDialog dialog, Context context, int textViewResourceId, AccountSession accountFilter)
	{
		// The adapter starts empty; the search results fill groups later.
		super(context, textViewResourceId, new LinkedList<PagingGroup>());
		
		this.dialog = dialog;
		this.accountFilter = accountFilter;
		
		this.inflater = (LayoutInflater)dialog.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Auto-notify is off so each clear and add in rebuild does not notify. rebuild notifies
		// once at the end.
		setNotifyOnChange(false);
		rebuild();
	}

	public AccountSession getAccountFilter()
	{
		return accountFilter;
	}

	public void setAccountFilter(AccountSession accountFilter)
	{
		// The comparison is by reference, so a different AccountSession object still triggers a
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

		final PagingGroup group = getItem(position);
		
		TextView tv = (TextView)row.findViewById(R.id.pagingUserItem_title);
		tv.setText(group.getName());
		
		CheckBox cb = (CheckBox)row.findViewById(R.id.pagingUserItem_checkBox);
		// The listener is detached first, because setChecked on a recycled row would otherwise
		// report a toggle for that row's previous group.
		cb.setOnCheckedChangeListener(null);
		// Checked state comes from the dialog's selection on every bind, since rows are reused.
		cb.setChecked(dialog.activity.containsGroup(dialog.selectedGroups, group));
		cb.setOnCheckedChangeListener(new GroupCheckedChangeListener(this, group));
		
		View colorView = row.findViewById(R.id.pagingUserItem_color);
		try
		{
			// If the account lookup fails, the strip is hidden but keeps its space (INVISIBLE, not
			// GONE).
			colorView.setBackgroundColor(group.getAccount().getColor());
			colorView.setVisibility(View.VISIBLE);
		}
		catch (ItemNotFoundException e)
		{
			colorView.setVisibility(View.INVISIBLE);
		}

		return row;
	}
	
	public void setContacts(List<PagingGroup> groups)
	{
		this.groups = groups;
		
		rebuild();
	}
	
	/**
	 * A null filter keeps every group. Otherwise a group is kept when getAccountId equals
	 * accountFilter.getItemId(). groups must not be null.
	 */
	private void rebuild()
	{
		clear();
		
		if (accountFilter == null)
		{
			for (PagingGroup group : groups)
				add(group);
		}
		else
		{
			for (PagingGroup group : groups)
			{
				if (accountFilter.getItemId() == group.getAccountId())
					add(group);
			}
		}
		
		notifyDataSetChanged();
	}
}
