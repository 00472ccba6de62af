/*
 * Page handler that reacts to each received page by passing the activity currently held by
 * ActivityLifecycle to Zipit.showPageIfNeeded.
 */
package com.alberia.coms;

import android.app.Activity;

import com.alberia.coms.events.PageHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;
import com.alberia.zipitnowmessaging.ActivityLifecycle;
import com.alberia.zipitnowmessaging.Zipit;

class PageOpenedHandler extends PageHandler {
    @Override
    public void onPageReceived(AccountSession account, Page page) {
        Activity currentActivity = ActivityLifecycle.getActivity();
        Zipit.showPageIfNeeded(currentActivity);
    }
}
