package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.PageRequest;

/**
 * Replays pageRequested on each PageListener. The two Strings keep their order from
 * PageEventHandler; swapping them compiles but changes what listeners get.
 */
class PageRequestAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final PageRequest request;
    final String first;
    final String second;

    PageRequestAction(PageEventHandler eventHandler, AccountSession session, PageRequest request, String first, String second) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.request = request;
        this.first = first;
        this.second = second;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageRequested(session, request, first, second);
    }
}
