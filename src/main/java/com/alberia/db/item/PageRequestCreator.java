/*
 * Parcelable creator for PageRequest: createFromParcel hands the parcel to the PageRequest(Parcel)
 * constructor, and newArray returns a PageRequest array of the requested length.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PageRequestCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createPageRequest(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newPageRequestArray(size);
  }
  public PageRequest createPageRequest(Parcel source) {
    return new PageRequest(source);
  }
  public PageRequest[] newPageRequestArray(int size) {
    return new PageRequest[size];
  }
}
