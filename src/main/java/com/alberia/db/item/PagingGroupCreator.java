/*
 * Parcelable creator for PagingGroup: objects are rebuilt through the PagingGroup(Parcel)
 * constructor, and arrays are allocated with the requested length.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PagingGroupCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createPagingGroup(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newPagingGroupArray(size);
  }
  public PagingGroup createPagingGroup(Parcel source) {
    return new PagingGroup(source);
  }
  public PagingGroup[] newPagingGroupArray(int size) {
    return new PagingGroup[size];
  }
}
