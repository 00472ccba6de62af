/*
 * Whenever paging enablement changes for an account, sets the activity's paging mode from
 * ItemQueries.hasMatching. The account and isSyncing arguments are not used.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.coms.events.PageHandler;

class SyncStatusListener extends PageHandler {

    final MainActivity activity;

    SyncStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPagingEnabledChanged(AccountSession account, boolean isSyncing) {
        activity.setPagingMode(ItemQueries.hasMatching());
    }
}
