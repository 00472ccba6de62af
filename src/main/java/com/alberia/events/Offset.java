package com.alberia.events;

/**
 * Bus event: the conversation with this item id was deleted.
 */
public class Offset {
    public final long value;

    public Offset(long value) {
        this.value = value;
    }
}
