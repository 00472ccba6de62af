/*
 * Otto bus event whose address book id ContactFilterFragment looks up and applies as its filter.
 */
package com.alberia.zipitnowmessaging.actionbar;

public class AddressBookFilterEvent {
    public AddressBookFilterEvent(long addressBookId) {
        this.addressBookId = addressBookId;
    }

    public final long addressBookId;
}
