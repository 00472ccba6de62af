package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * Holds one AccountSession, matching SessionHolder in shape.
 */
class SessionHolderE {
    AccountSession session;
}
