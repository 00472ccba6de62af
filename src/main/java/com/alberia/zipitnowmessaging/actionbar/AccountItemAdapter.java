/*
 * Renders each AccountSession as one row of the account_item layout: the username and cac joined
 * by a hyphen, next to a swatch filled with the session's color. AccountPickerDialog fills this
 * adapter and hands it to an AlertDialog list.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.palm.R;

class AccountItemAdapter extends ArrayAdapter<AccountSession> {
	private final LayoutInflater inflater;

	public AccountItemAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// Only a fresh row is inflated, and a recycled one is reused. Both kinds get their title
		// and color set below, so a recycled row never shows the values of the account it held
		// before.
		if (view == null) {
			view = inflater.inflate(R.layout.account_item, null);
		}
		
		TextView titleView = (TextView) view.findViewById(R.id.accountItem_Title);
		View coloredView = (View) view.findViewById(R.id.accountItem_Color);
		
		AccountSession session = getItem(position);
		titleView.setText(session.getUsername() + "-" + session.getCac());
		coloredView.setBackgroundColor(session.getColor());
		
		return view;
	}
}
