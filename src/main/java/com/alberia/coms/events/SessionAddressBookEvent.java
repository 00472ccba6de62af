package com.alberia.coms.events;

import com.alberia.db.item.AddressBook;

/**
 * Packed by onAddressBook; routed to onAddressBookEvent with book and text.
 */
class SessionAddressBookEvent extends SessionEvent {
    AddressBook book;
    String text;

}
