package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

import com.alberia.db.item.Conversation;

class ConversationNameMenuListener implements MenuItem.OnMenuItemClickListener {
    final ConversationActivity activity;
    final Conversation conversation;

    ConversationNameMenuListener(ConversationActivity activity, Conversation conversation) {
        this.activity = activity;
        this.conversation = conversation;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Opens the rename dialog prefilled with the current name. Target fragment plus request
        // code 6 tie its result back to activity.conversationFragment.
        RenameConversationDialog dialog = RenameConversationDialog.newInstance(conversation.getItemId(), conversation.getName());
        dialog.setTargetFragment(activity.conversationFragment, 6);
        dialog.show(activity.getSupportFragmentManager(), "conversationName");
        return true;
    }
}
