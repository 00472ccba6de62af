package com.alberia.coms.account;

import com.alberia.coms.notify.api.ContactListener;
import com.alberia.coms.items.AccountSession;

/**
 * Replays onRecipients on each ContactListener. first and second are both Strings, so swapping
 * them compiles but reverses what listeners receive.
 */
class ListenerPairCallAction extends DispatchAction<ContactListener> {
    final CallbackDispatcher callbackDispatcher;
    final AccountSession session;
    final String first;
    final String second;

    ListenerPairCallAction(CallbackDispatcher callbackDispatcher, AccountSession session, String first, String second) {
        super(callbackDispatcher.handler);
        this.callbackDispatcher = callbackDispatcher;
        this.session = session;
        this.first = first;
        this.second = second;
    }

    @Override
    public void apply(ContactListener listener) {
        listener.onRecipients(session, first, second);
    }
}
