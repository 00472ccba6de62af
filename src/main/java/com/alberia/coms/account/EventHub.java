/*
 * Lazily created singleton whose getListener and getEvents both return the CallbackDispatcher
 * built with this hub; the private constructor and throwing clone block other instances through
 * new and clone.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.BaseListener;
import com.alberia.coms.notify.api.ContactListener;

public class EventHub extends Dispatcher {
    CallbackDispatcher handler4 = new CallbackDispatcher(this);
    /**
     * volatile plus the synchronized getInstance make every thread see the one fully built
     * instance.
     */
    private static volatile EventHub instance = null;

    private EventHub(){}

    public static synchronized EventHub getInstance() {
        if (instance == null){
            instance = new EventHub();
        }
        return instance;
    }

    public ContactListener getListener(){
        return handler4;
    }

    @Override
    public BaseListener getEvents() {
        return getListener();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
