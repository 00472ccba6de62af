/*
 * Handles the "Unmuted" menu item by passing true to the fragment's refreshConversationFlag.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

class MuteClickListener implements MenuItem.OnMenuItemClickListener {
    final ActionBarController controller;
    final ConversationFragment fragment;

MuteClickListener(ActionBarController controller,ConversationFragment fragment){
        this.controller =controller;
        this.fragment=fragment;}

@Override
public boolean onMenuItemClick(MenuItem item){
        fragment.refreshConversationFlag(true);
        return true;
        }
}
