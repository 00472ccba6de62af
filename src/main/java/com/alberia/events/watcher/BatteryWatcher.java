package com.alberia.events.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.alberia.zipitnowmessaging.Zipit;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Registered in code for ACTION_BATTERY_CHANGED. Writes the battery level and charger state to
 * the event log when either changes.
 */
public class BatteryWatcher extends BroadcastReceiver {
    private static final Logger LOG = Logger.getLogger(BatteryWatcher.class);
    private int lastLevel = -1;
    private int lastPlugged = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int percent = scale > 0 ? level * 100 / scale : level;
        if (percent == lastLevel && plugged == lastPlugged)
            return;
        lastLevel = percent;
        lastPlugged = plugged;
        try {
            Zipit.getInstance().getEventLogService().post("battery " + percent + "% plugged=" + plugged);
        } catch (IOException e) {
            LOG.warn("Unable to log battery state", e);
        }
    }
}
