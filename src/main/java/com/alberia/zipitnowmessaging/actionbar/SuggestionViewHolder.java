/*
 * Holds the four views of one suggestion row (name, address, account colour strip and icon), found
 * once in SuggestionAdapter.getView and kept as the row's tag for reuse.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SuggestionViewHolder {
	public final TextView suggestionName;
	public final TextView suggestionAddress;
	public final View accountColor;
	public final ImageView accountIcon;
	
	public SuggestionViewHolder(TextView suggestionName,
			TextView suggestionAddress,
			View accountColor,
			ImageView accountIcon) {
		this.suggestionName = suggestionName;
		this.suggestionAddress = suggestionAddress;
		this.accountColor = accountColor;
		this.accountIcon = accountIcon;
	}
}
