/*
 * Four send states whose int values equal their ordinals, so fromIndex and fromCursor map a stored
 * number back to a constant by array position.
 */
package com.alberia.db.item;

import android.database.Cursor;

public enum SendStatus {

    SENDING(0),
    SENT(1),
    DENIED(2),
    ERROR(3);

    private final int value;

    private SendStatus(int value) {
        this.value = value;
    }

    public static SendStatus fromIndex(int index) {
        return SendStatus.class.getEnumConstants()[index];
    }

    /**
     * An out-of-range column value, such as 4, throws.
     */
    public static SendStatus fromCursor(Cursor c, int index) {
        return SendStatus.values()[c.getInt(index)];
    }

    public long getValueAsLong() {
        return Long.valueOf(value);
    }

    public int getValue() {
        return value;
    }

}
