package com.alberia.zipitnowmessaging;

import android.widget.Toast;

import com.alberia.coms.Callback;
import com.alberia.coms.MessageService;
import com.alberia.coms.items.AccountSession;

/**
 * Callback for the search request on one account
*/
class SearchCallback implements Callback<Boolean> {

    final SearchGlobalActivity activity;
    final AccountSession account;
    final String searchTerm;

    SearchCallback(SearchGlobalActivity activity, AccountSession accountSession, String searchTerm) {
        this.activity = activity;
        this.account = accountSession;
        this.searchTerm = searchTerm;
    }

    /**
     * A failed request takes the same path as a false result: the term is dropped and a toast is
     * shown.
     */
    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable t) {
        showSearchError();
    }

    @Override
    public void onSuccess(Boolean result) {
        // result is a boxed Boolean, so a null result throws NullPointerException on unboxing
        // instead of reaching either branch.
        if (result) {
            // we can let the status brodcast handle the ui update
            MessageService.refreshAccount(account);

        } else {
            showSearchError();

        }

    }

    /**
     * The term is removed first so the progress view hides when this was the last pending search.
     * The toast names the device of this account.
     */
    void showSearchError() {
        // remove from the list, update the ui
        activity.searchListener.removeSearchTerm(searchTerm);
        Toast.makeText(activity, "Unable to search " + account.getDevice().getLoginKey(), Toast.LENGTH_LONG).show();

    }

}
