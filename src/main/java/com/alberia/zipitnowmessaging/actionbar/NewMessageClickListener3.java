/*
 * Handles the "New Message" menu item, either asking through a dialog or going straight to an
 * empty compose.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.MenuItem;

import com.alberia.db.ItemDatabase;

import java.util.ArrayList;

class NewMessageClickListener3 implements MenuItem.OnMenuItemClickListener {
    final ActionBarController controller;

    NewMessageClickListener3(ActionBarController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // When ItemQueries.hasMatching is true, the newMessageDialog is shown; otherwise compose
        // starts with no recipients and INVALID_ID as the account.
        if (com.alberia.coms.items.ItemQueries.hasMatching()) {
            controller.showDialog(ActionBarDialogs.newMessageDialog);
        } else {
            MainActivity.sendCompose(new ArrayList<String>(), ItemDatabase.INVALID_ID);
        }
        return true;
    }
}
