package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * Session with two independent booleans, both false until set.
 */
class SessionFlags {
    AccountSession session;
    boolean enabled;
    boolean active;
}
