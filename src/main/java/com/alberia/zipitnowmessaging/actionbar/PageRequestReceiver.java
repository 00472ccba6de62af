/*
 * Takes the PageRequest parcel from the intent's page_request extra and hands it to the activity's
 * showPageRequest. A missing extra is passed on as null.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.db.item.PageRequest;

class PageRequestReceiver extends BroadcastReceiver {

    final MainActivity activity;

    PageRequestReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showPageRequest((PageRequest) intent.getParcelableExtra("page_request"));
    }
}
