/*
 * Parcelable creator for PageUserRecipient: createFromParcel delegates to the
 * PageUserRecipient(Parcel) constructor, and newArray delegates to a helper returning a
 * PageUserRecipient array of the given size.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PageUserRecipientCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createPageUserRecipient(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newPageUserRecipientArray(size);
  }
  public PageUserRecipient createPageUserRecipient(Parcel source) {
    return new PageUserRecipient(source);
  }
  public PageUserRecipient[] newPageUserRecipientArray(int size) {
    return new PageUserRecipient[size];
  }
}
