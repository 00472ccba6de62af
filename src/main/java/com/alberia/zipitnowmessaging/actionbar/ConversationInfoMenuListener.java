/*
 * Menu listener that builds an info dialog for the stored conversation, shows it through the
 * activity's support fragment manager under the tag "info", and consumes the click by returning
 * true.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

import com.alberia.db.item.Conversation;

class ConversationInfoMenuListener implements MenuItem.OnMenuItemClickListener {
    final ConversationActivity activity;
    final Conversation conversation;

    ConversationInfoMenuListener(ConversationActivity activity, Conversation conversation) {
        this.activity = activity;
        this.conversation = conversation;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ConversationInfoDialog.newInstance(conversation).show(activity.getSupportFragmentManager(), "info");
        return true;
    }
}
