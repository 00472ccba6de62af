package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

import java.util.List;

/**
 * Replays recipientsChanged on each PageListener. The message String is stored as text, and the
 * recipient list is held as a raw List.
 */
class StringListAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final String text;
    final List recipients;

    StringListAction(PageEventHandler eventHandler, AccountSession session, String text, List recipients) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.text = text;
        this.recipients = recipients;
    }

    @Override
    public void apply(PageListener listener) {
        listener.recipientsChanged(session, text, recipients);
    }
}
