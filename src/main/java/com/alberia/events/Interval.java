package com.alberia.events;

/**
 * Bus event: messages of the conversation with this item id were delivered.
 */
public class Interval {
    public final long value;

    public Interval(long value) {
        this.value = value;
    }
}
