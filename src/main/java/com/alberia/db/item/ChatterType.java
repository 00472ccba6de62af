/*
 * Kinds of chatter, each carrying the integer stored in the chatter table's type column.
 */
package com.alberia.db.item;

public enum ChatterType {
    ZIPIT(0),
    ZTEXT(1);

    ChatterType(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return value;
    }
}
