package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;

/**
 * Replays pageReceived for one session and page on each PageListener, using the dispatcher held by
 * eventHandler.
 */
class PageAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final Page page;

    PageAction(PageEventHandler eventHandler, AccountSession session, Page page) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.page = page;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageReceived(session, page);
    }
}
