package com.alberia.zipitnowmessaging.sendpage;

import android.widget.CompoundButton;

import com.alberia.db.item.PagingGroup;

class GroupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final PagingGroupAdapter adapter;
	final PagingGroup group;

	GroupCheckedChangeListener(PagingGroupAdapter adapter, PagingGroup group)
	{
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		adapter.dialog.onGroupToggled(group, isChecked);
	}
}
