/*
 * Empties the search view's edit text on any click it receives.
 */
package com.alberia.zipitnowmessaging;

import android.view.View;

class SearchClearListener implements View.OnClickListener
{
	final SearchView view;

	SearchClearListener(SearchView searchView)
	{
		view = searchView;
	}

	@Override
	public void onClick(View v) { view.editText.setText(""); }
}
