/*
 * Built by PageEventHandler.pagingEnabledChanged, it fixes the session and flag so
 * PageDispatcher's dispatch can hand the same pair to every registered PageListener in
 * registration order.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays pagingEnabledChanged on each PageListener. This is separate from BooleanSessionAction, which targets
 * DeviceCommandListener.
 */
class BooleanAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final boolean flag;

    BooleanAction(PageEventHandler eventHandler, AccountSession session, boolean flag) {
        // Reading eventHandler.dispatcher here means a null eventHandler throws
        // NullPointerException before any field is set.
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.flag = flag;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pagingEnabledChanged(session, flag);
    }
}
