/*
 * Shows a notification and repeats it on an alarm a set number of times. scheduleAlert packs every
 * notification detail into a broadcast PendingIntent and hands it to AlarmScheduler. When the
 * alarm fires, onReceive unpacks the extras, reposts the notification, decrements the count and
 * schedules the next round while the count stays above zero and the next firing falls before the
 * expiration. When a page-type alert runs out of repeats, its Page is marked alerted in the
 * database.
 */
package com.alberia.zipitnowmessaging;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Page;
import com.alberia.util.AlarmScheduler;
import com.alberia.util.IntentUtil;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.Date;

public class NotifyRepeat extends BroadcastReceiver {
    /**
     * Action of the repeat broadcast; cancelAlert matches alarms by this action together with the
     * request code.
     */
    public final static String ACTION_NOTIFY_REPEAT = "com.alberia.notifyrepeat";
    public final static int TYPE_DEFAULT = 0;
    /**
     * TYPE_PAGE shifts both the PendingIntent request code and the notification id by
     * Integer.MAX_VALUE/2, so page alerts don't collide with default alerts of the same id.
     */
    public final static int TYPE_PAGE = 1;
    static final String EXTRA_TICKER = "ticker";
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_WHEN = "when";
    static final String EXTRA_INTENT = "intent";
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_INTERVAL = "interval";
    static final String EXTRA_ID = "id";
    static final String EXTRA_FORCE_VIBRATE = "forceVibrate";
    static final String EXTRA_EXPIRATION = "expiration";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_SOUND = "sound";
    static final String EXTRA_PATTERN = "pattern";
    private static final Logger LOG = Logger.getLogger(NotifyRepeat.class);

    static void scheduleAlert(Context c, int type, long id, String ticker, String title, String text, long when, PendingIntent intent, int count, int interval, boolean forceVibrate, Date expiration, Uri sound, long[] pattern)
    {
        // Schedules only if now plus interval falls before expiration. An expiration stored as 0,
        // which createAlertIntent writes for null, comes back as the epoch and never repeats.
        if(futureDate(interval).before(expiration)) // only create the intent if it's going to be useful
        {
            PendingIntent i = createAlertIntent(c, type, id, ticker, title, text, when, intent, count, interval, forceVibrate, expiration, sound, pattern);
            AlarmScheduler.scheduleAlarm(interval, c, i);
        }
    }

    public static void cancelAlert(Context c, int id)
    {
        AlarmManager alarm = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // The cancel intent carries only the action, and PendingIntent matching ignores extras, so
        // it finds the alarm whose request code equals id. Page alerts were created under id plus
        // Integer.MAX_VALUE/2 and need that code.
        alarm.cancel(PendingIntent.getBroadcast(c, id, new Intent(NotifyRepeat.ACTION_NOTIFY_REPEAT), 0));
    }

    private static Date futureDate(long futureAdd)
    {
        Date now = new Date();
        return new Date(now.getTime() + futureAdd);
    }

    static PendingIntent createAlertIntent(
        Context c,
        int type,
        long id, String ticker,
        String title,
        String text,
        long when,
        PendingIntent intent,
        int count,
        int interval,
        boolean forceVibrate,
        Date expiration,
        Uri sound,
        long[] pattern)
    {
        Intent i = new Intent(ACTION_NOTIFY_REPEAT);
        i.putExtra(EXTRA_TICKER, ticker);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_TEXT, text);
        i.putExtra(EXTRA_WHEN, when);
        i.putExtra(EXTRA_INTENT, intent);
        i.putExtra(EXTRA_COUNT, count);
        i.putExtra(EXTRA_INTERVAL, interval);
        i.putExtra(EXTRA_ID, id);
        i.putExtra(EXTRA_FORCE_VIBRATE, forceVibrate);
        i.putExtra(EXTRA_EXPIRATION, expiration != null ? expiration.getTime() : 0);
        i.putExtra(EXTRA_TYPE, type);
        i.putExtra(EXTRA_SOUND, sound);
        i.putExtra(EXTRA_PATTERN, pattern);

        // Page 5 gets request code 1073741828, and a default alert with id 5 gets 5.
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with the same code
        // already exists.
        return PendingIntent.getBroadcast(c,
            type == TYPE_PAGE ? (int)(id + (long)Integer.MAX_VALUE/2) : (int)id,
            i,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Builder createAlertBuilder(final Context context)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_notification);
        // Red LED, 500 ms on and 2000 ms off.
        builder.setLights(Color.RED, 500, 2000);
        // Only-alert-once applies only while the notification is still showing, which is why
        // onReceive cancels the old one before reposting.
        builder.setOnlyAlertOnce(true);

        return builder;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        Zipit app = Zipit.getInstance();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LOG.debug(IntentUtil.describeIntent(i));

        String ticker = i.getStringExtra(EXTRA_TICKER);
        String title = i.getStringExtra(EXTRA_TITLE);
        String text = i.getStringExtra(EXTRA_TEXT);
        // Defaults for missing extras: now for when and expiration, a 120000 ms interval, count 0
        // and id -1. A missing expiration therefore stops any repeat.
        long when = i.getLongExtra(EXTRA_WHEN, new Date().getTime());
        PendingIntent pendingIntent = i.getParcelableExtra(EXTRA_INTENT);
        int count = i.getIntExtra(EXTRA_COUNT, 0);
        int interval = i.getIntExtra(EXTRA_INTERVAL, 120000);
        long id = i.getLongExtra(EXTRA_ID, -1);
        boolean forceVibrate = i.getBooleanExtra(EXTRA_FORCE_VIBRATE, false);
        Date expiration = new Date(i.getLongExtra(EXTRA_EXPIRATION, new Date().getTime()));
        int type = i.getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        Uri sound = i.getParcelableExtra(EXTRA_SOUND);
        long[] pattern = i.getLongArrayExtra(EXTRA_PATTERN);

        // Same offset as createAlertIntent, so a page with id 5 posts as notification 1073741828.
        int notifyId = type == TYPE_PAGE ? (int)(Integer.MAX_VALUE/2 + id) : (int)id;
        // Removing the previous notification lets the repost sound or vibrate again despite
        // setOnlyAlertOnce.
        manager.cancel(notifyId);

        NotificationCompat.Builder builder = createAlertBuilder(c);

        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(when);
        builder.setContentIntent(pendingIntent);
        if (sound != null)
        {
            builder.setSound(sound);
        }
        if(pattern != null && pattern.length > 0) {
            builder.setVibrate(pattern);
        }

        Notification notification = builder.getNotification();

        // vibrate is non-null only when a pattern came in. The pattern is played once directly
        // (repeat index -1), then cleared from the notification so it doesn't vibrate a second
        // time.
        if(forceVibrate)
        {
            if(notification.vibrate != null)
            {
                Vibrator vibrator = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(notification.vibrate, -1);
            }

            notification.vibrate = null;
        }

        manager.notify(notifyId, notification);

        // count is the number of showings left, including this one. Count 3 posts now and
        // reschedules with 2, then 1, and the post that brings it to 0 ends the chain.
        count--;

        if(count > 0)
            scheduleAlert(c, type, id, ticker, title, text, when, pendingIntent, count, interval, forceVibrate, expiration, sound, pattern);
        else if(type == TYPE_PAGE) {
            try {
                markAlertComplete(id);
            }
            catch(Exception ex) {
                LOG.error("Unable to save alert complete status", ex);
            }
        }
    }

    /**
     * Loads the Page by id and saves it with alerted set; any exception propagates to onReceive's
     * catch.
     */
    private void markAlertComplete(final long pageId) {
        ItemDatabase dbSession = Zipit.getInstance().getDatabase();

        Page page = dbSession.findById(Page.class, pageId, false);
        page.setAlerted(true);
        page.save();
    }
}
