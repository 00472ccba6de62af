package com.alberia.zipitnowmessaging;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.alberia.util.AlarmScheduler;

/**
 * Receives scheduled wakeup broadcasts and holds a partial wakelock for the requested number of
 * milliseconds.
 */
public class WakeupLock extends WakefulBroadcastReceiver
{

    /**
     * Action to hold when waking up the phone
     */
    public static final String ACTION_WAKEUP = "com.alberia.zipitnowmessaging.WakeupLock.WAKEUP";
    /**
     * Object Parameter to use for the reason of the wakelock.
     */
    private static final String EXTRA_REASON = "reason";
    /**
     * Integer parameter to hold the number of milliseconds to keep the wakelock
     * active.
     */
    private static final String EXTRA_MILLIS = "millis";

    final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(WakeupLock.class);

    /**
     * Schedules a wakeup broadcast that acquires a low level wakelock for
     * {@code millis} milliseconds to execute any further tasks required.
     *
     * @param context The current context of the calling Activity of Service.
     * @param delay   The delay handed to the alarm scheduler.
     * @param millis  The millisecond duration the wakelock will be held active.
     * @param reason  The string representation (for debugging & system identification) of
     *                what this function does.
     * @param expiry  The identifier appended to the wakeup URI.
     */
    public static void scheduleWakeup(final Context context, final int delay, final int millis, final String reason,
                               final String expiry) {

        if (null == reason)
            throw new IllegalArgumentException("Reason cannot be null");

        // CREATE INTENT
        Intent wakeIntent = new Intent(ACTION_WAKEUP);
        wakeIntent.putExtra(EXTRA_MILLIS, millis);
        wakeIntent.putExtra(EXTRA_REASON, reason);
        // The expiry in the data URI tells apart wakeups that share the same action; extras play
        // no part in matching PendingIntents.
        wakeIntent.setData(Uri.parse("wakeup://zipit/" + expiry));

        // SCHEDULE BROADCAST
        final PendingIntent pending = PendingIntent.getBroadcast(context, 0, wakeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // FLAG_CANCEL_CURRENT above cancels an earlier pending wakeup with the same expiry, so
        // scheduling twice leaves only the newest one.
        AlarmScheduler.scheduleAlarm(delay, context, pending);
    }

    /**
     * Needs the same expiry that was used when scheduling; only the action and the URI have to
     * match.
     */
    public static void cancelWakeup(final Context context, final String expiry) {

        // CREATE INTENT
        Intent wakeIntent = new Intent(ACTION_WAKEUP);
        wakeIntent.setData(Uri.parse("wakeup://zipit/" + expiry));

        // CANCEL BROADCAST
        final PendingIntent pending = PendingIntent.getBroadcast(context, 0, wakeIntent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Defaults to -1 when the extra is missing, which the check below treats as nothing to do.
        final int millis = intent.getIntExtra(WakeupLock.EXTRA_MILLIS, -1);
        final String name = intent.getStringExtra(WakeupLock.EXTRA_REASON);

        // PERFORM WAKELOCK
        if (null != name && millis > 0) {
            // Acts only when both a reason and a positive duration arrived; any other broadcast is
            // ignored.
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    name);

            final WakeLockReleaseHandler releaseHandler = new WakeLockReleaseHandler(
                    wl, name);

            LOG.debug("Acquiring lock for \"" + name + "\"");
            // Acquired without a timeout; releaseHandler is what releases it after millis
            // milliseconds.
            wl.acquire();

            releaseHandler.scheduleRelease(millis);
        }
    }
}
