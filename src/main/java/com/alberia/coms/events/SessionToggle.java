package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * enabled is public while session stays package-private.
 */
class SessionToggle {
    public boolean enabled;
    AccountSession session;
}
