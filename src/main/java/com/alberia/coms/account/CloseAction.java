package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays closeSession on each DeviceCommandListener. DisconnectAction, which calls
 * disconnectSession, is a separate event.
 */
class CloseAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;

    CloseAction(EventHandler eventHandler, AccountSession session) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.closeSession(session);
    }
}
