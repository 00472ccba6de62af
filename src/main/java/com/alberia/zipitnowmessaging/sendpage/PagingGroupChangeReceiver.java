/*
 * Listens for database change broadcasts and, when the changed item type is PagingGroup, refreshes
 * the open group dialog's search and reloads all groups into the activity.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.PagingGroup;

class PagingGroupChangeReceiver
extends BroadcastReceiver
{
	final SendPageActivity activity;

	PagingGroupChangeReceiver(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// The extra carries a Class object, so broadcasts for other types, or with no extra at
		// all, fall through and do nothing.
		final Class<?> changeType = (Class<?>) 
				intent.getSerializableExtra(ItemDatabase.EXTRA_TYPE );
		
		if (changeType == PagingGroup.class)
		{
			// The refresh is skipped when groupDialog is null, but the group reload below still
			// runs.
			if (activity.groupDialog != null)
			{
				activity.groupDialog.refreshSearch();
			}
			
			activity.findAllGroupsAndLoad();
		}
	}
}
