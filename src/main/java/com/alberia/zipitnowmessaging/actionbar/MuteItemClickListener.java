/*
 * Menu listener that asks the activity's conversation fragment to refresh its conversation flag
 * with true, and consumes the click.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class MuteItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ConversationActivity activity;

    MuteItemClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.conversationFragment.refreshConversationFlag(true);
        return true;
    }
}
