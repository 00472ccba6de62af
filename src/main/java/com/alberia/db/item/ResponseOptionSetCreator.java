package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ResponseOptionSet through its Parcel constructor; newArray returns an array of nulls.
 */
final class ResponseOptionSetCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createResponseOptionSet(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newResponseOptionSetArray(size);
  }
  public ResponseOptionSet createResponseOptionSet(Parcel source) {
    return new ResponseOptionSet(source);
  }
  public ResponseOptionSet[] newResponseOptionSetArray(int size) {
    return new ResponseOptionSet[size];
  }
}
