/*
 * Base for one captured event: subclasses store the arguments, and Dispatcher.dispatch calls apply
 * once per registered listener.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.BaseListener;

public abstract class DispatchAction<L extends BaseListener> {

    final Dispatcher dispatcher;

    protected DispatchAction(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract void apply(L listener);
}
