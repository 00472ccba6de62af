/*
 * Receives the search query when it changes and when it is submitted.
 */
package com.alberia.zipitnowmessaging;

public interface SearchQueryListener
{
	void onQueryChanged(String query);
	void onQuerySubmitted(String query);
}
