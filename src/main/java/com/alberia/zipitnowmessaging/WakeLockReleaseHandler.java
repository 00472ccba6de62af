/*
 * Releases a wake lock after a delay: scheduleRelease posts an empty message, and handleMessage
 * turns it into one release call, or a warning when no lock was given.
 */
package com.alberia.zipitnowmessaging;

import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

class WakeLockReleaseHandler extends Handler
{
	private final PowerManager.WakeLock wakeLock;
	private final String tag;

	/**
	 * The implicit Handler constructor binds to the calling thread's Looper, so this must be built
	 * on a thread that has one.
	 */
	public WakeLockReleaseHandler(PowerManager.WakeLock timer, String timeTag)
	{
		wakeLock = timer;
		tag = timeTag;
	}

	public void scheduleRelease(int duration)
	{
		sendEmptyMessageDelayed(0, duration);
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (wakeLock != null)
		{
			WakeupLock.LOG.info((Object)("Releasing lock for \"" + tag + "\""));
			wakeLock.release();
		}
		else
		{
			WakeupLock.LOG.warn((Object)("Wakelock missing for \"" + tag + "\""));
		}
	}
}
