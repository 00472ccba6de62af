/*
 * Shows blocked numbers in a list: each Long item is rendered with toString into the text view of
 * a blacklist_item row, and rows are inflated only when there is no view to recycle.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alberia.zipitnowmessaging.palm.R;

public class BlacklistAdapter extends ArrayAdapter<Long> {
	private final LayoutInflater inflater;
	public BlacklistAdapter(Context context) {
		super(context, R.layout.blacklist_item);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlacklistViewHolder holder;
		// A recycled row already carries its BlacklistViewHolder as its tag, so findViewById runs
		// once per inflated row rather than on every bind.
		if (convertView != null) {
			holder = (BlacklistViewHolder) convertView.getTag();
		} else {
			// Inflate a view template
			convertView = inflater.inflate(R.layout.blacklist_item, parent, false);

			// Set up holder
			holder = new BlacklistViewHolder(convertView);

			// Set holder as tag on view
			convertView.setTag(holder);
		}

		// Set values
		holder.text.setText(getItem(position).toString());

		return convertView;
	}
}
