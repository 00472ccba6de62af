/*
 * Copies the broadcast "text_filter" string onto the ContactActionBar. It triggers no refresh, and
 * a missing extra stores null.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TextFilterReceiver extends BroadcastReceiver {
    final ContactActionBar owner;
    TextFilterReceiver(ContactActionBar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.textFilter = intent.getStringExtra("text_filter");
    }
}
