/*
 * Filters the adapter's full suggestion list with a case-insensitive substring match on name or
 * address, then republishes the matches as the adapter's items.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.Filter;

import com.alberia.util.Recipient;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.ArrayList;

class SuggestionFilter extends Filter {
	final SuggestionAdapter adapter;
	SuggestionFilter(SuggestionAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		final String pattern;
		if (constraint != null) {
			pattern = constraint.toString().toLowerCase(Zipit.US_LOCALE);
		} else {
			pattern = "";
		}
		
		// Copies the list so that filtering, which Filter runs on a worker thread, reads a
		// snapshot; a blank or null pattern returns every suggestion.
		ArrayList<Recipient> results = new ArrayList<Recipient>(adapter.suggestions);
	
		if (pattern.trim().length() != 0) {
			final ArrayList<Recipient> filtered = new ArrayList<Recipient>();
			for (Recipient r : results) {
				// For example, the pattern "an" keeps a Recipient named Dana, or one whose address
				// contains AN.
				if (r.name.toLowerCase(Zipit.US_LOCALE).contains(pattern) 
						|| r.address
								.toLowerCase(Zipit.US_LOCALE)
								.contains(pattern)) {
					filtered.add(r);
				}
			}
			results = filtered;
		}
		
		final FilterResults fr = new FilterResults();
		fr.values = results;
		fr.count = results.size();
		
		return fr;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Runs on the UI thread; clearing first keeps results from piling up across queries.
		adapter.clear();
		for (Recipient r : (ArrayList<Recipient>) results.values) {
			adapter.add(r);
		}
		adapter.notifyDataSetChanged();
	}
}
