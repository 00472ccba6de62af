/*
 * Forwards a tap on an address book row's checkbox to the search activity, passing the box's new
 * checked state and the row view; a click from any view that is not a CheckBox is ignored.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;
import android.widget.CheckBox;

import com.alberia.coms.notify.model.IntMessage;

class AddressBookCheckListener implements View.OnClickListener
{
	final SearchResultAdapter adapter;
	private final IntMessage item;
	private final View rowView;

	public AddressBookCheckListener(SearchResultAdapter searchResultAdapter,
									IntMessage message, View parentView)
	{
		adapter = searchResultAdapter;
		item = message;
		rowView = parentView;
	}

	@Override
	public void onClick(View view)
	{
		if (view instanceof CheckBox)
		{
			CheckBox checkBox = (CheckBox)view;
			adapter.activity.toggleAddressBookSubscription(item, checkBox.isChecked(), rowView);
		}
	}
}
