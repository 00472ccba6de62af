package com.alberia.events;

/**
 * Bus event: muting of the conversation with this item id is in progress.
 */
public class ElapsedTime {
    public final long value;

    public ElapsedTime(long value) {
        this.value = value;
    }
}
