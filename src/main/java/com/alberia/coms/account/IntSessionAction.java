package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays countChanged on each DeviceCommandListener. The int is fixed when the action is built.
 */
class IntSessionAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;
    final int number;

    IntSessionAction(EventHandler eventHandler, AccountSession session, int number) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.number = number;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.countChanged(session, number);
    }
}
