/*
 * Parcelable creator that rebuilds Page objects through the Page(Parcel) constructor and allocates
 * Page arrays of the requested size.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PageCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createPage(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newPageArray(size);
  }
  public Page createPage(Parcel source) {
    return new Page(source);
  }
  public Page[] newPageArray(int size) {
    return new Page[size];
  }
}
