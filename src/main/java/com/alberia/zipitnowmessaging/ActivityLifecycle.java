/*
 * Holds process-wide state about the current activity and passes show and hide events on to
 * registered listeners. All state is static and every accessor is synchronized on the class, so
 * each read or write from any thread sees one consistent value. Callers push state in through the
 * setters and the two notify methods; nothing here observes the activity itself.
 */
package com.alberia.zipitnowmessaging;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

// CONTAINER FOR ACTIVITY EVENTS
public class ActivityLifecycle {
	/**
	 * Duplicates are allowed: a listener added twice is called twice per event, and each
	 * removeListener call drops only one occurrence.
	 */
	private static final List<DefaultCallbacks> listeners = new LinkedList<DefaultCallbacks>();

	/**
	 * A weak reference, so holding it does not keep the activity alive; it stays null until
	 * setActivity is first called.
	 */
	private static WeakReference<FragmentActivity> activityRef = null;
	private static boolean inForeground = false;
	private static boolean stopped = false;

	public static synchronized void addListener(final DefaultCallbacks listener) {
		listeners.add(listener);
	}

	public static synchronized FragmentActivity getActivity() {
		// Returns null both before any setActivity call and after the referenced activity has been
		// garbage collected.
		return activityRef != null ? activityRef.get() : null;
	}

	public static synchronized void setActivity(FragmentActivity activity) {
		activityRef = new WeakReference<FragmentActivity>(activity);
	}

	public synchronized static boolean isInForeground() {
		return inForeground;
	}

	public synchronized static void setInForeground(boolean inForeground) {
		ActivityLifecycle.inForeground = inForeground;
	}

	public synchronized static boolean isStopped() {
		return stopped;
	}

	public synchronized static void setStopped(boolean stopped) {
		ActivityLifecycle.stopped = stopped;
	}

	public static synchronized void notifyResumed() {
		// Listeners are called in registration order, and each callback runs while the class lock
		// is held.
		for (final DefaultCallbacks listenerRef : listeners) {
			listenerRef.onShow();
		}
	}

	public static synchronized void notifyPaused() {
		for (final DefaultCallbacks listenerRef : listeners) {
			listenerRef.onHide();
		}
	}

	public static synchronized void removeListener(final DefaultCallbacks listener) {
		listeners.remove(listener);
	}
}
