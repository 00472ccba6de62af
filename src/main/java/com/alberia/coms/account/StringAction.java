package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays pageRead with one session and text on each PageListener. StringRemoveAction is its
 * removal counterpart.
 */
class StringAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final String text;

    StringAction(PageEventHandler eventHandler, AccountSession session, String text) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.text = text;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageRead(session, text);
    }
}
