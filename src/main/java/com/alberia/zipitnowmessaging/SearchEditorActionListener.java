/*
 * On any editor action, hides the soft keyboard, passes the trimmed text to the query listener if
 * one is set, and consumes the event; e.g. "  pizza " is submitted as "pizza".
 */
package com.alberia.zipitnowmessaging;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final SearchView searchView;

	SearchEditorActionListener(SearchView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
	{
		searchView.inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

		if (searchView.listener != null)
			searchView.listener.onQuerySubmitted(textView.getEditableText().toString().trim());

		return true;
	}
}
