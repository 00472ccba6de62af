/*
 * Screen states for the action bar; each code equals its constant's ordinal, starting from
 * UNINITIALIZED at 0.
 */
package com.alberia.zipitnowmessaging.actionbar;

public enum ViewMode {
    UNINITIALIZED(0),
    MESSAGE_LIST(1),
    CONVERSATION_VIEW(2),
    COMPOSE_VIEW(3),
    PAGE_VIEW(4),
    CONTACTS_TAB(5),
    THREAD_VIEW(6),
    SINGLE_COMPOSE_VIEW(7);

    private final int code;

    ViewMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
