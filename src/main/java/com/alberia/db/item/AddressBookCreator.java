/*
 * Rebuilds AddressBook objects from a Parcel through AddressBook's Parcel constructor and
 * allocates AddressBook arrays of the requested size for the Parcelable machinery.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressBookCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newAddressBookArray(size);
    }

    public AddressBook parseParcel(Parcel source) {
        return new AddressBook(source);
    }

    public AddressBook[] newAddressBookArray(int size) {
        return new AddressBook[size];
    }
}
