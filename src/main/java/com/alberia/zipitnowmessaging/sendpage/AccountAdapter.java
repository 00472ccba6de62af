/*
 * Shows each AccountWorkflow as a list row with its label and, when its account can be loaded
 * through the ItemCache given to the constructor, a color view in that account's color. Rows are
 * inflated from one layout and reused. The AccountViewHolder kept in each row's tag holds the two
 * child views, so a recycled row needs no new lookups.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.palm.R;

class AccountAdapter extends ArrayAdapter<WorkflowChooser.AccountWorkflow>
{
	private static final int ITEM_LAYOUT = R.layout.account_item;
	
	private final ItemCache accountFilter;
	private final LayoutInflater inflater;
	
	public AccountAdapter(Context context, ItemCache accountFilter)
	{
		super(context, ITEM_LAYOUT);
		
		this.accountFilter = accountFilter;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final AccountViewHolder holder;
		final View view;
		
		// A recycled row already carries the holder that was stored in its tag when it was first
		// inflated below.
		if (convertView != null)
		{
			view = convertView;
			holder = (AccountViewHolder)view.getTag();
		}
		else
		{
			view = inflater.inflate(ITEM_LAYOUT, parent, false);
			holder = new AccountViewHolder(view);
			view.setTag(holder);
		}
		
		final WorkflowChooser.AccountWorkflow item = getItem(position);
		holder.titleView.setText(item.getLabel());
		
		AccountSession account;
		
		// A workflow with ItemDatabase.INVALID_ID has no account. A failed lookup is logged and
		// handled the same way, so one bad account hides its color instead of breaking the list.
		if (item.getAccountId() != ItemDatabase.INVALID_ID)
		{
			try
			{
				account = item.getAccount(accountFilter);
			}
			catch (Exception e)
			{
				WorkflowChooser.LOG.error("Unable to load account " + item.getAccountId(), e);
				account = null;
			}
		}
		else
			account = null;
		
		// Visibility is set on both branches so a recycled row that showed a color is reset and
		// never keeps the previous account's color.
		if (account != null)
		{
			holder.colorView.setVisibility(View.VISIBLE);
			holder.colorView.setBackgroundColor(account.getColor());
		}
		else
			holder.colorView.setVisibility(View.INVISIBLE);
		
		return view;
	}
}
