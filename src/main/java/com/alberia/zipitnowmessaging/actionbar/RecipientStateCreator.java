/*
 * Parcelable creator for RecipientState. It rebuilds a RecipientState from a Parcel through its
 * Parcel constructor and makes typed RecipientState arrays; the two interface methods hand off to
 * createState and createArray.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Parcel;
import android.os.Parcelable;

final class RecipientStateCreator implements Parcelable.Creator {
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	@Override
	public RecipientState createFromParcel(Parcel in) {
		return createState(in);
	}
	
	public RecipientState createState(Parcel in) {
		return new RecipientState(in);
	}

	public RecipientState[] createArray(int size) {
		return new RecipientState[size];
	}
}
