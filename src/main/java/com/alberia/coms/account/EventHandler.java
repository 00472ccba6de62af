/*
 * Turns each DeviceCommandListener callback into a matching action object and passes it to
 * MessageDispatcher's dispatch, which replays it on every registered DeviceCommandListener. It is
 * the object MessageDispatcher.getEvents hands out. Each method only builds and dispatches;
 * locking and exception logging happen in Dispatcher.dispatch.
 */
package com.alberia.coms.account;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

import java.util.List;

/**
 * Because this class is itself a DeviceCommandListener, registering it on its own dispatcher would
 * make dispatch call back into it endlessly until StackOverflowError, which the Exception catches
 * do not stop.
 */
class EventHandler implements DeviceCommandListener {

    final MessageDispatcher dispatcher;

    /**
     * The dispatcher is fixed here; MessageDispatcher passes itself while its own constructor
     * runs.
     */
    EventHandler(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void accountAdded(AccountSession session) {
        dispatcher.dispatch(new SessionAction(this, session));
    }

    @Override
    public void failed(AccountSession session, FailureType type, Credentials username, AmazonCredentials credentials, String name, String products, String limit, List<String> contacts) {
        dispatcher.dispatch(new ExtendedAction(this, session, type, username, credentials, name, products, limit, contacts));
    }

    @Override
    public void accountRemoved(AccountSession session) {
        dispatcher.dispatch(new RemoveAction(this, session));
    }

    @Override
    public void countChanged(AccountSession session, int number) {
        dispatcher.dispatch(new IntSessionAction(this, session, number));
    }

    @Override
    public void accountUpdated(AccountSession session) {
        dispatcher.dispatch(new CompleteAction(this, session));
    }

    @Override
    public void lockChanged(AccountSession session, LockReason reason, String name) {
        dispatcher.dispatch(new LinkAction(this, session, reason, name));
    }

    @Override
    public void flagsChanged(AccountSession session, boolean flag, boolean otherFlag) {
        // flag and otherFlag keep their positions; DualFlagAction passes them to flagsChanged in
        // the same order.
        dispatcher.dispatch(new DualFlagAction(this, session, flag, otherFlag));
    }

    /**
     * flagChanged maps to BooleanSessionAction and enabledChanged to FlagAction. Both take the same
     * arguments, so a mix-up would still compile.
     */
    @Override
    public void flagChanged(AccountSession session, boolean flag) {
        dispatcher.dispatch(new BooleanSessionAction(this, session, flag));
    }

    @Override
    public void accountReset(AccountSession session) {
        dispatcher.dispatch(new DisconnectAction(this, session));
    }

    @Override
    public void accountRefreshed(AccountSession session) {
        dispatcher.dispatch(new CloseAction(this, session));
    }

    @Override
    public void enabledChanged(AccountSession session, boolean flag) {
        dispatcher.dispatch(new FlagAction(this, session, flag));
    }

    @Override
    public void clearAll() {
        dispatcher.dispatch(new EmptyAction(this));
    }
}
