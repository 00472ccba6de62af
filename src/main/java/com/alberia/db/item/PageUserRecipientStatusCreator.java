/*
 * Parcelable creator for PageUserRecipientStatus: the untyped createFromParcel and newArray
 * forward to typed helpers, which call the PageUserRecipientStatus(Parcel) constructor or build an
 * array of the requested length.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PageUserRecipientStatusCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createPageUserRecipientStatus(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newPageUserRecipientStatusArray(size);
  }
  public PageUserRecipientStatus createPageUserRecipientStatus(Parcel source) {
    return new PageUserRecipientStatus(source);
  }
  public PageUserRecipientStatus[] newPageUserRecipientStatusArray(int size) {
    return new PageUserRecipientStatus[size];
  }
}
