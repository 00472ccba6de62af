package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

import java.util.List;

/**
 * Replays recipientsUpdated on each PageListener. The recipient list is shared, so a listener that
 * edits it affects later listeners.
 */
class RecipientListAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final List recipients;

    RecipientListAction(PageEventHandler eventHandler, AccountSession session, List recipients) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.recipients = recipients;
    }

    @Override
    public void apply(PageListener listener) {
        listener.recipientsUpdated(session, recipients);
    }
}
