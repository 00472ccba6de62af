package com.alberia.events;

/**
 * Bus event: a message of the conversation with this item id was sent, or failed to send.
 */
public class TimedFlag {
    public final boolean flag;
    public final long timestamp;

    public TimedFlag(boolean flag, long timestamp) {
        this.flag = flag;
        this.timestamp = timestamp;
    }
}
