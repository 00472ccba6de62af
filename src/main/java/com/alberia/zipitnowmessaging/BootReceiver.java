/*
 * Restarts the app's background services through the Zipit singleton on any broadcast it receives,
 * and on devices flagged by DeviceCheck also opens StartActivity.
 */
package com.alberia.zipitnowmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alberia.util.DeviceCheck;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Zipit.getInstance()
            .startServices();

        if (DeviceCheck.isSpecialDevice()) {
            Intent startIntent = new Intent(context, StartActivity.class);
            // A receiver's context has no activity task, so starting an activity from here needs
            // FLAG_ACTIVITY_NEW_TASK.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
	}
}
