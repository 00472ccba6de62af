package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;

/**
 * Replays messageInserted on each PageListener. Every listener receives the same Message2 object, not a
 * copy.
 */
class ItemAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final Message2 message;

    ItemAction(PageEventHandler eventHandler, AccountSession session, Message2 message) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.message = message;
    }

    @Override
    public void apply(PageListener listener) {
        listener.messageInserted(session, message);
    }
}
