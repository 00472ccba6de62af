/*
 * Restarts the app's background services through the Zipit singleton on every broadcast this
 * receiver gets.
 */
package com.alberia.zipitnowmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Zipit.getInstance()
            .startServices();
    }
}
