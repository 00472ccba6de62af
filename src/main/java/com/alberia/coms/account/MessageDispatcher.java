/*
 * Eagerly created singleton Dispatcher for DeviceCommandListener events; its constructor builds
 * the EventHandler that getHandler2 and getEvents return, and that handler routes every callback
 * back into this dispatcher.
 */
package com.alberia.coms.account;

import com.alberia.coms.notify.api.BaseListener;
import com.alberia.coms.notify.api.DeviceCommandListener;

public class MessageDispatcher extends Dispatcher
{
    private final EventHandler handler2;
    /**
     * Set during class initialization, so getInstance never returns null.
     */
    private static MessageDispatcher instance = new MessageDispatcher();

    private MessageDispatcher()
    {
        handler2 = new EventHandler(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    public static synchronized MessageDispatcher getInstance()
    {
        return instance;
    }

    public DeviceCommandListener getHandler2()
    {
        return handler2;
    }

    @Override
    public BaseListener getEvents() {
        return getHandler2();
    }


}
