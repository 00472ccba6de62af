package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

/**
 * Pairs a session with a LockReason stored in the field named link.
 */
class SessionLinkHolder {
    AccountSession session;
    LockReason link;
}
