package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays pageChanged on each PageListener. first and second are both Strings, so a swap here
 * would compile silently.
 */
class SendStringPairAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final String first;
    final String second;

    SendStringPairAction(PageEventHandler eventHandler, AccountSession session, String first, String second) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.first = first;
        this.second = second;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageChanged(session, first, second);
    }
}
