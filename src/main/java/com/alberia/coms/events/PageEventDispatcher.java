package com.alberia.coms.events;

import android.os.Message;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.ContactListener;
import com.alberia.coms.notify.model.MessageBatch;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;

/**
 * Each ContactListener callback packs its arguments into a SessionEvent and dispatches it.
 * onMessage later unpacks that event into the matching empty ...Event hook, which a subclass
 * overrides to react.
 */
public class PageEventDispatcher extends MessageHandler implements ContactListener {

    public PageEventDispatcher() {
        super();
    }

    @Override
    public void onText(AccountSession card, String text) {
        SessionStringEvent ref = new SessionStringEvent();

        ref.session = card;
        ref.text = text;

        send(ref);
    }

    @Override
    public void onFlags(AccountSession session, boolean name, boolean flags) {
        // flags
        SessionFlagEvent deleter = new SessionFlagEvent();

        deleter.session = session;
        // name becomes enabled and flags becomes active; onFlagsEvent receives them in that same
        // order.
        deleter.enabled = name;
        deleter.active = flags;

        send(deleter);
    }

    /**
     * Empty hook; onMessage calls it with the two booleans onFlags packed.
     */
    public void onFlagsEvent(AccountSession session, boolean name, boolean flags) {

    }

    @Override
    public void onContact(AccountSession card, Contact flag, String message) {
        SessionContactEvent deleter = new SessionContactEvent();

        deleter.session = card;
        deleter.contact = flag;
        deleter.text = message;

        send(deleter);
    }

    @Override
    public void onPair(AccountSession card, String pair, String index) {

        SessionPairEvent deleter = new SessionPairEvent();

        deleter.session = card;
        // Stored swapped: pair goes in second and index in first. onMessage passes second then
        // first, so onPairEvent gets the original order back.
        deleter.second = pair;
        deleter.first = index;

        send(deleter);
    }

    @Override
    public void onTitle(AccountSession card, String name) {
        // Uses SessionTextEvent, not SessionStringEvent, so onMessage routes titles to
        // onTitleEvent rather than onTextEvent.
        SessionTextEvent deleter = new SessionTextEvent();

        deleter.session = card;
        deleter.text = name; // text

        send(deleter);

    }

    public void onPairEvent(AccountSession card, String contactCode, String CODE) {

    }

    public void onPairEventAlt(AccountSession card, String contactCode, String CODE) {

    }

    public void onContactEvent(AccountSession account, Contact id, String text) {

    }

    public void onTitleEvent(AccountSession card, String name) {

    }

    @Override
    public void onPairAlt(AccountSession card, String contactCode, String CODE) {
        // SessionPairEvent2 keeps these apart from onPair's events, which reach onPairEvent
        // instead.
        SessionPairEvent2 deleter = new SessionPairEvent2();

        deleter.session = card;
        // Same swap as onPair; onPairEventAlt receives contactCode then CODE.
        deleter.second = contactCode;
        deleter.first = CODE;

        send(deleter);
    }

    @Override
    // book
    public void onAddressBook(AccountSession account, AddressBook id, String text) {

        SessionAddressBookEvent ref = new SessionAddressBookEvent();

        ref.session = account;
        ref.book = id;
        ref.text = text;

        send(ref);

    }

    public void onAddressBookEvent(AccountSession account, AddressBook id, String text) {

    }

    // DISPATCH PATTERN

    /**
     * Unpacks an event posted by one of the callbacks above and hands it to the matching ...Event method.
     */
    @Override
    public void onMessage(Message msg2) {
        // A null or unrecognized obj matches no branch and is dropped silently. Each type extends
        // SessionEvent directly, so branch order does not matter now. A new subclass of an
        // existing type must be tested before its parent.
        if (msg2.obj instanceof SessionTriple) {

            SessionTriple pack = (SessionTriple) msg2.obj;

            onRecipientsEvent(pack.session, pack.first, pack.second);

        } else if (msg2.obj instanceof PairMessage) {

            PairMessage pack = (PairMessage) msg2.obj;
            onBodyEvent(pack.session, pack.first, pack.second);

        } else if (msg2.obj instanceof SessionContactEvent) {

            SessionContactEvent pack = (SessionContactEvent) msg2.obj;
            onContactEvent(pack.session, pack.contact, pack.text);

        } else if (msg2.obj instanceof SessionAddressBookEvent) {
            SessionAddressBookEvent pack = (SessionAddressBookEvent) msg2.obj;
            onAddressBookEvent(pack.session, pack.book, pack.text);
        } else if (msg2.obj instanceof SessionPairEvent) {
            SessionPairEvent pack = (SessionPairEvent) msg2.obj;
            onPairEvent(pack.session, pack.second, pack.first);
        } else if (msg2.obj instanceof SessionPairEvent2) {
            SessionPairEvent2 pack = (SessionPairEvent2) msg2.obj;
            onPairEventAlt(pack.session, pack.second, pack.first);
        } else if (msg2.obj instanceof SessionStringEvent) {
            SessionStringEvent pack = (SessionStringEvent) msg2.obj;
            onTextEvent(pack.session, pack.text);
        } else if (msg2.obj instanceof SessionTextEvent) {
            SessionTextEvent pack = (SessionTextEvent) msg2.obj;
            onTitleEvent(pack.session, pack.text);
        } else if (msg2.obj instanceof SessionListEvent) {
            SessionListEvent pack = (SessionListEvent) msg2.obj;
            onPageStatusEvent(pack.session, pack.payload);
        } else if (msg2.obj instanceof SessionFlagEvent) {
            SessionFlagEvent pack = (SessionFlagEvent) msg2.obj;
            onFlagsEvent(pack.session, pack.enabled, pack.active);
        }


    }

    public void onPageStatusEvent(AccountSession card, MessageBatch id) {

    }

    @Override
    public void onPageStatus(AccountSession card, MessageBatch id) {

        SessionListEvent ref = new SessionListEvent();

        ref.session = card;
        ref.payload = id;

        send(ref);
    }


    public void onRecipientsEvent(AccountSession card, String os, String authToken) {

    }

    @Override
    public void onRecipients(AccountSession card, String os, String authToken) {

        SessionTriple ref = new SessionTriple();

        ref.session = card;
        ref.first = os;
        ref.second = authToken;

        send(ref);
    }

    public void onBodyEvent(AccountSession card, String authToken, String text) {

    }

    @Override
    public void onBody(AccountSession card, String authToken, String id) {
        PairMessage ref = new PairMessage();

        ref.session = card;
        ref.first = authToken;
        ref.second = id;

        send(ref);
    }

    public void onTextEvent(AccountSession card, String text) {

    }
}
