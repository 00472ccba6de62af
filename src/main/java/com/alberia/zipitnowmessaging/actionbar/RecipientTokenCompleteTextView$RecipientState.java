/*
 * Saved view state that carries the recipient text string through a Parcel alongside the
 * superclass state, reading it back in the same order it is written.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class RecipientState extends View.BaseSavedState {

		@SuppressWarnings("unused")
		public static final Parcelable.Creator<RecipientState> CREATOR = new RecipientStateCreator();

		String text;

		RecipientState(final Parcel in) {
			super(in);
			text = in.readString();
		}

		RecipientState(final Parcelable state, final String text) {
			super(state);
			this.text = text;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(text);
		}
	};
