package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays accountReset on each DeviceCommandListener. This is not the same event as
 * CloseAction's accountRefreshed.
 */
class DisconnectAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;

    DisconnectAction(EventHandler eventHandler, AccountSession session) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.accountReset(session);
    }
}
