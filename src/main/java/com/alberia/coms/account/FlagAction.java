/*
 * EventHandler.enabledChanged builds this action; MessageDispatcher's dispatch then calls apply
 * for every registered DeviceCommandListener, each receiving the session and flag fixed at
 * construction.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays enabledChanged, not flagChanged, on each DeviceCommandListener. BooleanSessionAction
 * covers flagChanged.
 */
class FlagAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;
    final boolean flag;

    FlagAction(EventHandler eventHandler, AccountSession session, boolean flag) {
        // A null eventHandler throws NullPointerException here, because its dispatcher is read
        // first.
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.flag = flag;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.enabledChanged(session, flag);
    }
}
