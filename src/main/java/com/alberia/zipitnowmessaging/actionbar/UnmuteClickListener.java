/*
 * Handles the "Muted" menu item by passing false to the fragment's refreshConversationFlag.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class UnmuteClickListener implements MenuItem.OnMenuItemClickListener {
    final ActionBarController controller;
    final ConversationFragment fragment;

    UnmuteClickListener(ActionBarController controller, ConversationFragment fragment) {
        this.controller = controller;
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        fragment.refreshConversationFlag(false);
        return true;
    }
}
