/*
 * Message type filter choices. Each code equals its ordinal, which MessageFilterDialog relies on
 * when mapping codes back.
 */
package com.alberia.zipitnowmessaging.actionbar;

public enum MessageFilter {
    ALL(0),
    PAGES(1),
    CHATS(2),
    EXPIRED(3);

    private final int code;

    MessageFilter(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
