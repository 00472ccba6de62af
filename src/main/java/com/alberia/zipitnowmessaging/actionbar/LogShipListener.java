/*
 * HockeyApp crash listener. After the default handling of new crashes, it sends a LOG_SHIP
 * broadcast with FORCE_ANY_NETWORK set to false through the application instance.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;

import com.alberia.zipitnowmessaging.Zipit;

import net.hockeyapp.android.CrashManagerListener;

class LogShipListener extends CrashManagerListener {

    final MainActivity activity;

    LogShipListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onNewCrashesFound() {
        super.onNewCrashesFound();

        //send log-ship intent to log-ship service
        Intent intent = new Intent("com.nordadex.services.LOG_SHIP");
        intent.putExtra("FORCE_ANY_NETWORK", false);
        Zipit.getInstance().sendBroadcast(intent);
    }
}
