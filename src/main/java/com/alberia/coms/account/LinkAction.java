/*
 * Built by EventHandler.lockChanged and handed to MessageDispatcher's dispatch, which calls apply
 * once for each registered DeviceCommandListener in registration order.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

/**
 * Replays lockChanged on each DeviceCommandListener. reason and name are passed on unchanged, in the
 * order received.
 */
class LinkAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;
    final LockReason reason;
    final String name;

    /**
     * No argument is checked, so a null reason or name reaches every listener as null.
     */
    LinkAction(EventHandler eventHandler, AccountSession session, LockReason reason, String name) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.reason = reason;
        this.name = name;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.lockChanged(session, reason, name);
    }
}
