package com.alberia.coms.account;

import com.alberia.coms.callback.listener.AbsListener;

/**
 * One event with its arguments bound. apply replays it on a single listener.
 */
public abstract class DispatchAction<L extends AbsListener> {

    final Dispatcher dispatcher;

    protected DispatchAction(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract void apply(L listener);
}
