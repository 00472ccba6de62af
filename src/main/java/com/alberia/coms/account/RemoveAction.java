package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays accountRemoved on each DeviceCommandListener. CompleteAction and CloseAction carry the
 * same single session.
 */
class RemoveAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;

    RemoveAction(EventHandler eventHandler, AccountSession session) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.accountRemoved(session);
    }
}
