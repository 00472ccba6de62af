package com.alberia.zipitnowmessaging.actionbar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A raw Parcelable.Creator. newArray returns a RecipientState[] so arrays read back from a parcel
 * have the right element type.
 */
final class RecipientStateCreator implements Parcelable.Creator {
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	@Override
	public RecipientTokenCompleteTextView.RecipientState createFromParcel(Parcel in) {
		return createState(in);
	}
	
	public RecipientTokenCompleteTextView.RecipientState createState(Parcel in) {
		return new RecipientTokenCompleteTextView.RecipientState(in);
	}

	public RecipientTokenCompleteTextView.RecipientState[] createArray(int size) {
		return new RecipientTokenCompleteTextView.RecipientState[size];
	}
}
