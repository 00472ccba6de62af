package com.alberia.zipitnowmessaging;

/**
 * Event dispatch for query strings
 */
class ActivityEventListener implements SearchQueryListener {

    final SearchGlobalActivity activity;

    ActivityEventListener(SearchGlobalActivity searchGlobalActivity) {
        this.activity = searchGlobalActivity;
    }

    /**
     * A search runs only on submit. Query changes while typing send no request.
     */
    @Override
    public void onQuerySubmitted(String s) {
        // search for this string
        activity.searchContacts(s);
    }

    @Override
    public void onQueryChanged(String s) {
        // nothing to do
    }
}
