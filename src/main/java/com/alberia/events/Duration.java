package com.alberia.events;

/**
 * Bus event: the conversations of the account with this id were deleted.
 */
public class Duration {
    public final long value;

    public Duration(long value) {
        this.value = value;
    }
}
