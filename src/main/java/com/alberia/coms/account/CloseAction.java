/*
 * EventHandler.accountRefreshed builds this action, and MessageDispatcher's dispatch calls apply
 * for each registered DeviceCommandListener, passing the one captured session every time.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays accountRefreshed on each DeviceCommandListener. DisconnectAction, which calls
 * accountReset, is a separate event.
 */
class CloseAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;

    CloseAction(EventHandler eventHandler, AccountSession session) {
        // Needs a non-null eventHandler, since its dispatcher field is read before anything is
        // stored.
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.accountRefreshed(session);
    }
}
