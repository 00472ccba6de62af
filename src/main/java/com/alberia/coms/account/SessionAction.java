/*
 * Built by EventHandler.accountAdded and sent through MessageDispatcher's dispatch, which calls
 * apply while holding the listener list's lock, so apply runs once per listener present when
 * delivery starts.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays accountAdded on each DeviceCommandListener with the same session object.
 */
class SessionAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;

    SessionAction(EventHandler eventHandler, AccountSession session) {
        // eventHandler must be non-null.
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.accountAdded(session);
    }
}
