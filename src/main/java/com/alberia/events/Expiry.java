package com.alberia.events;

/**
 * Bus event: the conversation with this item id was opened.
 */
public class Expiry {
    public final long value;

    public Expiry(long value) {
        this.value = value;
    }
}
