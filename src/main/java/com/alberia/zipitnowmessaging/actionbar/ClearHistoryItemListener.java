/*
 * Menu listener that calls blockNumbers on the activity's conversation fragment and returns true
 * so the menu treats the click as handled.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class ClearHistoryItemListener implements MenuItem.OnMenuItemClickListener {
    final ConversationActivity activity;

    ClearHistoryItemListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.conversationFragment.blockNumbers();
        return true;
    }
}
