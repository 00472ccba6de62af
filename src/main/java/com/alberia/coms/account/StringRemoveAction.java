package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays pageDeleted on each PageListener. It has the same fields as StringAction and differs
 * only in the listener method it calls.
 */
class StringRemoveAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final String text;

    StringRemoveAction(PageEventHandler eventHandler, AccountSession session, String text) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.text = text;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageDeleted(session, text);
    }
}
