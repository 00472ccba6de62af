package com.alberia.coms.account;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.notify.api.DeviceCommandListener;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.items.AccountSession;

import java.util.List;

/**
 * Replays failed on each DeviceCommandListener with all eight values in the order received.
 * The contacts list is a raw List shared by reference, so every listener sees the same object.
 */
class ExtendedAction extends DispatchAction<DeviceCommandListener> {
    final EventHandler eventHandler;
    final AccountSession session;
    final FailureType type;
    final Credentials username;
    final AmazonCredentials credentials;
    final String name;
    final String products;
    final String limit;
    final List contacts;

    ExtendedAction(EventHandler eventHandler, AccountSession session, FailureType type, Credentials username, AmazonCredentials credentials, String name, String products, String limit, List contacts) {
        super(eventHandler.dispatcher);
        this.eventHandler = eventHandler;
        this.session = session;
        this.type = type;
        this.username = username;
        this.credentials = credentials;
        this.name = name;
        this.products = products;
        this.limit = limit;
        this.contacts = contacts;
    }

    @Override
    public void apply(DeviceCommandListener listener) {
        listener.failed(session, type, username, credentials, name, products, limit, contacts);
    }
}
