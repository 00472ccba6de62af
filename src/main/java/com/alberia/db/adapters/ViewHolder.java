/*
 * Bundles a list row's icon and its primary, secondary and time text views as final fields, set
 * once in the constructor.
 */
package com.alberia.db.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * a class holding the views of a list item
 * 
 */
class ViewHolder {
	public final ImageView icon;

	public final TextView primaryText, secondaryText, timeText;

	ViewHolder(ImageView icon, TextView primaryText, TextView secondaryText,
			TextView timeText) {
		super();
		this.icon = icon;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.timeText = timeText;
	}
}
