package com.alberia.zipitnowmessaging;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the field holds text, and reports each change to the view's
 * listener as the trimmed query.
 */
class SearchTextWatcher implements TextWatcher
{
	final SearchView view;

	SearchTextWatcher(SearchView searchView)
	{
		view = searchView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s)
	{
		view.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

		if (view.listener != null)
			view.listener.onQueryChanged(view.getSearch());
	}
}
