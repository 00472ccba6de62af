/*
 * Forwards each item clicked in an ActionMenuView to the activity's onOptionsItemSelected and
 * returns its result as the handled flag.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;

class MainMenuItemListener implements ActionMenuView.OnMenuItemClickListener {

    final MainActivity activity;

    MainMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
