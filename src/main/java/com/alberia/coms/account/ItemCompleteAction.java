package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;

/**
 * Replays messageUpdated on each PageListener. It is shaped like ItemAction and ItemRemoveAction but
 * calls a different listener method.
 */
class ItemCompleteAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final Message2 message;

    ItemCompleteAction(PageEventHandler eventHandler, AccountSession session, Message2 message) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.message = message;
    }

    @Override
    public void apply(PageListener listener) {
        listener.messageUpdated(session, message);
    }
}
