/*
 * Built by EventHandler.flagChanged, it holds one session and flag and goes to MessageDispatcher's
 * dispatch, which calls apply once per registered DeviceCommandListener.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays flagChanged on each DeviceCommandListener. FlagAction has identical fields but calls
 * enabledChanged instead.
 */
class BooleanSessionAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;
    final boolean flag;

    BooleanSessionAction(EventHandler eventHandler, AccountSession session, boolean flag) {
        // The dispatcher is taken from eventHandler, so a null eventHandler fails here with
        // NullPointerException.
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.flag = flag;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.flagChanged(session, flag);
    }
}
