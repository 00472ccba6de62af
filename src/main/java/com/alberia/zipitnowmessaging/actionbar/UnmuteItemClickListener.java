package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

/**
 * Menu action that clears the conversation's muted flag. Returning true consumes the click.
 */
class UnmuteItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ConversationActivity activity;

    UnmuteItemClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.conversationFragment.refreshConversationFlag(false);
        return true;
    }
}
