package com.alberia.zipitnowmessaging.actionbar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list's scroll position: the first visible row and the pixel top of that row, as
 * ListView.setSelectionFromTop takes them back.
 */
public class SelectionFromTop implements Parcelable {

	public static final Parcelable.Creator<SelectionFromTop> CREATOR = new Parcelable.Creator<SelectionFromTop>() {
		@Override
		public SelectionFromTop createFromParcel(Parcel in) {
			SelectionFromTop selection = new SelectionFromTop();
			selection.position = in.readInt();
			selection.top = in.readInt();
			return selection;
		}

		@Override
		public SelectionFromTop[] newArray(int size) {
			return new SelectionFromTop[size];
		}
	};

	public int position;
	public int top;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(position);
		dest.writeInt(top);
	}
}
