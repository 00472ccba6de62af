/*
 * States of the contact action bar's filter, each with a fixed integer code from 0 to 4.
 */
package com.alberia.zipitnowmessaging.actionbar;

enum FilterMode {
    UNINITIALIZED(0),
    ALL_CONTACTS(1),
    ADDRESS_BOOK_VIEW(2),
    CONTACT_VIEW(3),
    COMPOSE_VIEW(4);
    private final int code;
    FilterMode(int code) {
        this.code = code;
    }
    public int getCode() { return code; }
}
