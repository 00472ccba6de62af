package com.alberia.events;

/**
 * Bus event: the contact with this row id was updated from a restored backup.
 */
public class Delay {
    public final long value;

    public Delay(long value) {
        this.value = value;
    }
}
