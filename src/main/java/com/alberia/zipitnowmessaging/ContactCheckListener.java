/*
 * Forwards a tap on a contact row's checkbox to the search activity, passing the box's new checked
 * state and the row view; a click from any view that is not a CheckBox is ignored.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;
import android.widget.CheckBox;

import com.alberia.coms.notify.model.StringValueMessage;

class ContactCheckListener implements View.OnClickListener
{
	final SearchResultAdapter adapter;
	private final StringValueMessage item;
	private final View rowView;

	public ContactCheckListener(SearchResultAdapter searchResultAdapter,
								StringValueMessage message, View parentView)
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
			adapter.activity.toggleContactSubscription(item, checkBox.isChecked(), rowView);
		}
	}
}
