package com.alberia.auth;

import android.os.PowerManager;

/**
 *
 * The credential request is paired up with a Wake Lock. This lock is used to hold the processor awake
 * for the time it take to call to the auth service to retrieve push credentials.
 */
class WakeLockedRequest {
    public final AuthTask task;
    public final PowerManager.WakeLock wakeLock;

    WakeLockedRequest(AuthTask task, PowerManager.WakeLock wakeLock) {
        this.task = task;
        this.wakeLock = wakeLock;
    }
}
