/*
 * Built by PageEventHandler.pagesListed, whose List<String> arrives here as a raw List;
 * PageDispatcher's dispatch then calls apply for each registered PageListener.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

import java.util.List;

/**
 * Replays pagesListed on each PageListener, handing every listener the same list object.
 */
class ListAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final List list;

    ListAction(PageEventHandler eventHandler, AccountSession session, List list) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.list = list;
    }

    @Override
    public void apply(PageListener listener) {
        // A listener that modifies list changes what later listeners receive, since none gets a
        // copy.
        listener.pagesListed(session, list);
    }
}
