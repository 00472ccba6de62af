package com.alberia.coms.events;

import com.alberia.db.item.Contact;

/**
 * Packed by onContact; onMessage routes it to onContactEvent.
 */
class SessionContactEvent extends SessionEvent {

    String text;
    Contact contact;
}
