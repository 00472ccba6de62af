package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * Base of the events posted by {@link PageEventDispatcher}.
 */
class SessionEvent {

    /**
     * The session the event belongs to.
     */
    protected AccountSession session;
}
