/*
 * Looks up a row's color view and title view once when the row is inflated, so AccountAdapter can
 * refill recycled rows without searching again.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

class AccountViewHolder
{
	View colorView;
	TextView titleView;
	
	public AccountViewHolder(View view)
	{
		colorView = view.findViewById(R.id.accountItem_Color);
		titleView = (TextView)view.findViewById(R.id.accountItem_Title);
	}
}
