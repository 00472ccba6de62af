/*
 * When the timer fires, sets ConnectivityWatcher's elapsed flag and then asks Zipit to resume on
 * the UI thread.
 */
package com.alberia.coms;

import com.alberia.zipitnowmessaging.Zipit;

import java.util.TimerTask;

final class ConnectivityCheckTask extends TimerTask {

    @Override
    public void run() {
        ConnectivityWatcher.timerElapsed = true;
        Zipit.resumeOnUiThread();
    }

}
