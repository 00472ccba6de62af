/*
 * Three levels, DENIED 0, OPTIONAL 1 and REQUIRED 2, each exposing its int value.
 */
package com.alberia.db.item;

public enum Requirement {

    DENIED(0),
    OPTIONAL(1),
    REQUIRED(2);

    private final int value;

    private Requirement(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
