package com.alberia.events;

/**
 * Bus event: the mute state of the conversation with this item id changed.
 */
public class TimestampFlag {
    public final long timestamp;
    public final boolean flag;

    public TimestampFlag(long timestamp, boolean flag) {
        this.timestamp = timestamp;
        this.flag = flag;
    }
}
