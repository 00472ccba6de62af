/*
 * Built by PageEventHandler.pageResponded and passed to PageDispatcher's dispatch, which runs
 * apply for each registered PageListener in registration order under the listener list's lock.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays pageResponded on each PageListener. first and second keep the order given to
 * PageEventHandler.pageResponded.
 */
class StringPairRemoveAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final String first;
    final String second;

    StringPairRemoveAction(PageEventHandler eventHandler, AccountSession session, String first, String second) {
        // Reading eventHandler.dispatcher first means a null eventHandler throws
        // NullPointerException before any field is assigned.
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.first = first;
        this.second = second;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageResponded(session, first, second);
    }
}
