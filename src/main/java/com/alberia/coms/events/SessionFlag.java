package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * Pairs a session with one boolean that defaults to false.
 */
class SessionFlag {
    AccountSession session;

    boolean enabled;
}
