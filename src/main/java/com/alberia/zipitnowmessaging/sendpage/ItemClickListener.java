/*
 * A tap anywhere on a row toggles that row's checkbox, which fires the checkbox's change listener
 * as a direct tap would. The row must contain pagingUserItem_checkBox.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alberia.zipitnowmessaging.palm.R;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.pagingUserItem_checkBox);
		checkBox.toggle();
	}
}
