/*
 * Closes a given activity when the app broadcasts ACTION_LOGOUT locally. Each activity creates its
 * own instance, calls register to listen through LocalBroadcastManager on the application context,
 * and must call unregister on that same instance. Until then the manager holds the receiver and,
 * through it, the activity.
 */
package com.alberia.zipitnowmessaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class GuiActionReceiver extends BroadcastReceiver {
    public static final String LOGOUT_RECEIVER_NAME = "com.alberia.zipitnowmessaging.LogoutReceiver";
    public static final String ACTION_LOGOUT = LOGOUT_RECEIVER_NAME + ".LOGOUT";
    private final Activity activity;

    public GuiActionReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, though register subscribes to this one only.
        if(intent.getAction().equals(ACTION_LOGOUT))
            activity.finish();
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GuiActionReceiver.ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(Zipit.getInstance()).registerReceiver(this, intentFilter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(Zipit.getInstance()).unregisterReceiver(this);
    }
}
