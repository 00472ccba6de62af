/*
 * Three response actions with int values INTERACT 0, SHOW 1 and DELETE 2.
 */
package com.alberia.db.item;

public enum ResponseAction {

    INTERACT(0),
    SHOW(1),
    DELETE(2);

    private final int value;

    private ResponseAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
