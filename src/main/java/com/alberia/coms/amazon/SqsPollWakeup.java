/*
 * Triggers polling of one account by building a broadcast intent that carries the account's cac
 * and username. The intent is either sent at once or handed to AlarmScheduler for a later time.
 * onReceive reads those extras back, loads the account, takes a partial wake lock and passes the
 * held lock to the session's startPolling.
 */
package com.alberia.coms.amazon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.util.AlarmScheduler;
import com.alberia.zipitnowmessaging.Zipit;

import org.apache.log4j.Logger;

/**
 * Schedules Amazon poll broadcasts for an account and, on receiving one,
 * starts polling that account under a wake lock.
 */
public class SqsPollWakeup extends WakefulBroadcastReceiver {

    private static final Logger LOG = Logger.getLogger(SqsPollWakeup.class);

    public static final String POLL_ACTION = "com.alberia.newcoms.request.amazon.POLL";
    private static final String EXTRA_CAC = "cac";
    private static final String EXTRA_USERNAME = "username";

    public static void schedulePoll(AccountSession session) {
        schedulePollAfter(session, 0);
    }

    public static void schedulePollAfter(AccountSession session, long triggerAtMillis) {
        sendPollIntent(session, triggerAtMillis);
    }

    private static void sendPollIntent(AccountSession session, long triggerAtMillis) {

        Context context = Zipit.getInstance();

        // The per-account data URI makes intents for different accounts distinct when
        // PendingIntents are matched, because extras are not part of that match. Without it, one
        // account's alarm would replace another's.
        Uri uri = Uri.parse("poll://zipit/" + session.getCac() + "/" + session.getUsername());

        Intent pollIntent = new Intent(POLL_ACTION);
        pollIntent.setData(uri);

        pollIntent.putExtra(EXTRA_CAC, session.getCac());
        pollIntent.putExtra(EXTRA_USERNAME, session.getUsername());

        // When the trigger is 0, the poll is broadcast at once; otherwise an alarm is set.
        if (triggerAtMillis == 0) {
            context.sendBroadcast(pollIntent);
        } else {
            // FLAG_CANCEL_CURRENT cancels any earlier pending poll for the same account, so only
            // the latest scheduled time remains.
            AlarmScheduler.scheduleAlarm(triggerAtMillis, context,
                    PendingIntent.getBroadcast(context,
                            0,
                            pollIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String cac = intent.getStringExtra(EXTRA_CAC);
        String username = intent.getStringExtra(EXTRA_USERNAME);

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        try {
            AccountSession session = Zipit.getInstance()
                    .getAccountManager()
                    .getOrLoad(cac, username);

            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "Polling Amazon");

            // The lock is acquired without a timeout and is not released in this method.
            wakeLock.acquire();

            session.startPolling(wakeLock);
        } catch (ItemNotFoundException e) {
            // An unknown account ends the broadcast without taking a wake lock.
            LOG.error("Unable to find account " + username + "-" + cac, e);
        }

    }
}
