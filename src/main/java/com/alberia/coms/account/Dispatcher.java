/*
 * Keeps a listener list and a one-time handler; dispatch runs an action against each listener
 * while holding the list's lock, so register and unregister calls from other threads wait until
 * delivery ends.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.BaseListener;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class Dispatcher<H extends com.alberia.coms.callbacks.BaseListener, E extends BaseListener> {

    private static final Logger LOG = Logger.getLogger(Dispatcher.class);

    /**
     * Duplicates are kept: a listener registered twice gets each event twice, and unregister
     * removes one copy.
     */
    private final List<E> listeners = new ArrayList<E>();
    private H handler = null;

    public void register(E listener){
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public synchronized H getHandler() {
        return handler;
    }

    // A failing listener is logged and does not stop delivery to the others.
    protected void dispatch(DispatchAction action){
        try {
            synchronized (listeners) {
                // Registering or unregistering from inside apply on the dispatching thread changes
                // the list mid-loop; the resulting ConcurrentModificationException lands in the
                // outer catch and ends delivery.
                for (E listener : listeners) {
                    try {
                        action.apply(listener);
                    } catch (Exception e) {
                        LOG.error(e);
                    }
                }
            }
        }catch(Exception e){
            LOG.error(e);
        }
    }

    public abstract E getEvents();

    public synchronized void setHandler(H handler){
        // A null handler does not lock this setting, so a later call still succeeds.
        if(this.handler != null){
            throw new IllegalArgumentException("Handler has already been configured");
        }
        this.handler = handler;
    }

    public void unregister(E listener){
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
