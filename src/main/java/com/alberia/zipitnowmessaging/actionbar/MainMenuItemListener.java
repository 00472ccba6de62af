package com.alberia.zipitnowmessaging.actionbar;

import android.support.v7.widget.x;
import android.view.MenuItem;

/**
 * Sends toolbar menu clicks to MainActivity's options handler and returns its result.
 */
class MainMenuItemListener implements x {

    final MainActivity activity;

    MainMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
