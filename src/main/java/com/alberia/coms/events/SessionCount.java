package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * Pairs a session with an int count that defaults to zero.
 */
class SessionCount {
    AccountSession session;
    int count;
}
