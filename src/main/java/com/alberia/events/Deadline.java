package com.alberia.events;

/**
 * Bus event: the conversation with this item id was marked read.
 */
public class Deadline {
    public final long value;

    public Deadline(long value) {
        this.value = value;
    }
}
