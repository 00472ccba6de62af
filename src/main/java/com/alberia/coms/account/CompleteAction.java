package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays accountUpdated on each DeviceCommandListener, with the same session object for every
 * listener.
 */
class CompleteAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;

    CompleteAction(EventHandler eventHandler, AccountSession session) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.accountUpdated(session);
    }
}
