/*
 * Five levels, INVALID to MAYDAY, each holding an int equal to its declaration position.
 */
package com.alberia.db.item;

public enum Priority {

    INVALID(0),
    MAILBOX(1),
    NORMAL(2),
    HIGH(3),
    MAYDAY(4);

    private final int value;

    private Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
