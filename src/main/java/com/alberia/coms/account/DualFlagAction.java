package com.alberia.coms.account;

import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays flagsChanged. flag and otherFlag are both booleans, so swapping them compiles but
 * exchanges what listeners receive.
 */
class DualFlagAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;
    final boolean flag;
    final boolean otherFlag;

    DualFlagAction(EventHandler eventHandler, AccountSession session, boolean flag, boolean otherFlag) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.flag = flag;
        this.otherFlag = otherFlag;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.flagsChanged(session, flag, otherFlag);
    }
}
