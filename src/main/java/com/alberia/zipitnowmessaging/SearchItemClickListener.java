/*
 * Lets a tap anywhere on a search row toggle that row's subscription, but only while its checkbox
 * is visible, which getView hides during a change in progress.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alberia.coms.notify.model.BaseMessage;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.notify.model.StringValueMessage;
import com.alberia.zipitnowmessaging.palm.R;

class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchGlobalActivity activity;

	SearchItemClickListener(SearchGlobalActivity searchGlobalActivity)
	{
		activity = searchGlobalActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.searchItem_syncCheck);
		BaseMessage message = activity.resultAdapter.getItem(position);

		if (checkBox.getVisibility() == View.VISIBLE)
		{
			// A row tap leaves the checkbox untouched, so the requested state is the inverse of
			// the current one; the checkbox listeners instead read isChecked after the box has
			// already toggled itself.
			if (message instanceof StringValueMessage)
				activity.toggleContactSubscription((StringValueMessage)message, !checkBox.isChecked(), view);
			else if (message instanceof IntMessage)
				activity.toggleAddressBookSubscription((IntMessage)message, !checkBox.isChecked(), view);
		}
	}
}
