/*
 * Carries one onPageStatus event, a session and MessageBatch, replayed unchanged on each
 * ContactListener it is applied to. Its base dispatcher comes from the CallbackDispatcher's
 * handler field rather than from an event handler's dispatcher.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.coms.notify.api.ContactListener;
import com.alberia.coms.items.AccountSession;

class ListenerCallAction extends DispatchAction<ContactListener> {
    final CallbackDispatcher callbackDispatcher;
    final AccountSession session;
    final MessageBatch batch;

    ListenerCallAction(CallbackDispatcher callbackDispatcher, AccountSession session, MessageBatch batch) {
        super(callbackDispatcher.handler);
        this.callbackDispatcher = callbackDispatcher;
        this.session = session;
        this.batch = batch;
    }

    @Override
    public void apply(ContactListener listener) {
        listener.onPageStatus(session, batch);
    }
}
