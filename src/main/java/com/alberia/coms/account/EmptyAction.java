package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;

/**
 * Replays clearAll. This is the only action carrying no session or arguments.
 */
class EmptyAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;

    EmptyAction(EventHandler eventHandler) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.clearAll();
    }
}
