/*
 * Applies text from the search field to the contacts fragment, whether the query is typed or
 * submitted. It stores the text and broadcasts it through ContactActionBar. It then restarts
 * loader 0 with a Bundle holding "search" for non-empty text and "group" for a set group filter,
 * or null when neither applies.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Bundle;

import com.alberia.zipitnowmessaging.SearchQueryListener;

class SearchListener implements SearchQueryListener {
	final ContactsActionBarFragment fragment;
	
	SearchListener(ContactsActionBarFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onQuerySubmitted(String query) {
		applySearch(query);
	}

	@Override
	public void onQueryChanged(String query) {
		applySearch(query);
	}

	private void applySearch(String query) {
		fragment.textFilter = query;
		ContactActionBar.broadcastTextFilter(fragment.textFilter);
		Bundle bundle = null;
		// Loader restarts are skipped while the fragment is detached, but the text is still stored
		// and broadcast, so the next restart from either filter uses it.
		if (fragment.getActivity() != null && fragment.isAdded()) {
			if (fragment.textFilter != null && fragment.textFilter.length() > 0) {
				bundle = new Bundle();
				bundle.putString("search",
						fragment.textFilter);
				fragment.getLoaderManager().restartLoader(0, bundle, fragment);
			}
			if (fragment.groupFilter != null) {
				if (bundle == null) {
					bundle = new Bundle();
				}
				bundle.putParcelable("group", fragment.groupFilter);
				fragment.getLoaderManager().restartLoader(0, bundle, fragment);
			}
			fragment.getLoaderManager().restartLoader(0, bundle, fragment);
		}
	}

}
