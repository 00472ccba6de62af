/*
 * Unlike the singleton dispatchers, it can be created freely; each instance owns its own
 * PageEventHandler, returned by getEvents, and its own listener list.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.BaseListener;
import com.alberia.coms.notify.api.PageListener;

public class PageDispatcher extends Dispatcher{

    PageEventHandler handler3 = new PageEventHandler(this);

    @Override
    public BaseListener getEvents() {
        return getHandler3();
    }

    public PageListener getHandler3() {
        return handler3;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
