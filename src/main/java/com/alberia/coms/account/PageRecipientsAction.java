package com.alberia.coms.account;

import com.alberia.coms.notify.api.PageListener;
import com.alberia.coms.items.AccountSession;

import java.util.List;

/**
 * Replays pageSettingsChanged on each PageListener. firstList and secondList are raw Lists shared by
 * reference, so every listener receives the same two list objects in this order.
 */
class PageRecipientsAction extends DispatchAction<PageListener> {
    final PageEventHandler eventHandler;
    final AccountSession session;
    final String text;
    final boolean flag;
    final List firstList;
    final List secondList;

    PageRecipientsAction(PageEventHandler eventHandler, AccountSession session, String text, boolean flag, List firstList, List secondList) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.text = text;
        this.flag = flag;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    public void apply(PageListener listener) {
        listener.pageSettingsChanged(session, text, flag, firstList, secondList);
    }
}
