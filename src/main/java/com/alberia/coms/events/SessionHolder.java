package com.alberia.coms.events;

import com.alberia.coms.items.AccountSession;

/**
 * Holds one AccountSession; same shape as SessionHolderE, G, M and N.
 */
class SessionHolder {
    AccountSession session;
}
