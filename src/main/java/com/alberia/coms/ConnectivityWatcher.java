package com.alberia.coms;

import android.content.Context;

import org.apache.log4j.Logger;

import java.util.Timer;

/**
 * Follows the data connection and the outcome of server requests. A failed request starts a
 * timer; if no request succeeds before it runs out, ConnectivityCheckTask sets timerElapsed and
 * asks the shown activity to warn about connectivity. When no activity is shown the warning stays
 * pending (isResumePending) until the UI is next hidden or shown.
 */
public class ConnectivityWatcher {

    private static final Logger LOG = Logger.getLogger(ConnectivityWatcher.class);

    /**
     * How long requests may keep failing before the warning is shown.
     */
    private static final long CHECK_DELAY_MS = 60 * 1000;

    /**
     * Set by ConnectivityCheckTask when the timer ran out; cleared once the warning was shown.
     */
    static volatile boolean timerElapsed;

    private static Timer timer;

    /**
     * Starts the message service with the given connection state; connected also counts as a
     * successful request.
     */
    public static void start(Context context, boolean connected) {
        setNetworkState(context, connected);
        if (connected) {
            reportSuccess();
        }
    }

    /**
     * Network services (the message service) run while the data connection is up.
     */
    public static synchronized void setNetworkState(Context context, boolean connected) {
        LOG.debug("Network " + (connected ? "up" : "down"));
        if (connected) {
            MessageService.start(context);
        }
    }

    public static synchronized void reportSuccess() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void onRequestSucceeded() {
        reportSuccess();
    }

    public static synchronized void reportFailure() {
        if (timer == null) {
            timer = new Timer("ConnectivityCheck", true);
            timer.schedule(new ConnectivityCheckTask(), CHECK_DELAY_MS);
        }
    }

    public static void onRequestFailed() {
        reportFailure();
    }

    /**
     * The warning is being shown: the elapsed timer is used up, and the next failure starts a new
     * one.
     */
    public static synchronized void refresh() {
        timerElapsed = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static boolean isResumePending() {
        return timerElapsed;
    }

    public static void clearResumePending() {
        timerElapsed = false;
    }
}
