package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays pageCountChanged on each PageListener. The int value is fixed when the action is built.
 */
class IntAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final int value;

    IntAction(PageEventHandler eventHandler, AccountSession session, int value) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.value = value;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageCountChanged(session, value);
    }
}
