package com.alberia.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

public class AlarmScheduler {


		/**
		 * Schedules an alarm for the specified time relative to realtime
		 * @param delay The delay in millis
		 * @param context The Context to use
		 * @param event The intent to fire
		 */
		public static void scheduleAlarm(long delay, Context context, PendingIntent event) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// From Android M, plain set may be deferred while the device idles;
			// setExactAndAllowWhileIdle still fires then. Both use elapsed time, so wall-clock
			// changes don't move the alarm.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, event);
			} else {
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, event);
			}
		}
	
}
