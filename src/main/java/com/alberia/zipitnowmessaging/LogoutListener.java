package com.alberia.zipitnowmessaging;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.events.PageEventDispatcher;

/**
 * Listener to be notified an account has logged out
 */
class LogoutListener extends PageEventDispatcher {

    final SearchGlobalActivity activity;

    LogoutListener(SearchGlobalActivity parent) {
        this.activity = parent;
    }

    /**
     * Any flags event for any account triggers this check. The activity finishes only when
     * ItemQueries.hasFlagged() reports nothing left.
     */
    @Override
    public void onFlagsEvent(AccountSession accountSession, boolean canAdd, boolean readyLogin) {
        // we've logged out everything? cool
        if(!ItemQueries.hasFlagged()) {
            activity.finish();

        }

    }

}
