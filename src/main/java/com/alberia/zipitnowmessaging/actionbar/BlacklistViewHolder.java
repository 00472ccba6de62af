/*
 * Caches a row's text view, looked up once by R.id.text, so BlacklistAdapter can reuse it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

class BlacklistViewHolder {
	final TextView text;
	
	public BlacklistViewHolder(View view) {
		this.text = (TextView) view.findViewById(R.id.text);
	}
}
