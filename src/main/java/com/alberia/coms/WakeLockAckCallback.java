/*
 * Logs the outcome of an acknowledgement, tagged with its label, and releases the wake lock on
 * success and on failure alike, so the lock is let go whichever way the call ends.
 */
package com.alberia.coms;

import android.os.PowerManager;

final class WakeLockAckCallback implements Callback<Boolean> {

    final PowerManager.WakeLock wakeLock;

    final String label;

    WakeLockAckCallback(String label, PowerManager.WakeLock wakeLock) {
        this.label = label;
        this.wakeLock = wakeLock;
    }

    @Override
    public void onSuccess(Boolean result) {
        String state = result ? "Successful" : "Failed";
        MessageHandler.LOG.debug(state + " ZDM ack " + this.label);
        this.wakeLock.release();
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable failure) {
        MessageHandler.LOG.error("ZDM ack error " + this.label, failure);
        this.wakeLock.release();
    }

}
