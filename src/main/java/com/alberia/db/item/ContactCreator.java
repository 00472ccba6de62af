/*
 * Rebuilds Contact objects from a Parcel for Android's Parcelable machinery. createFromParcel
 * hands the parcel to the Contact(Parcel) constructor, and newArray returns a Contact array of the
 * requested size.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return createContact(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newContactArray(size);
    }

    public Contact createContact(Parcel in) {
        return new Contact(in);
    }

    public Contact[] newContactArray(int size) {
        return new Contact[size];
    }
}
