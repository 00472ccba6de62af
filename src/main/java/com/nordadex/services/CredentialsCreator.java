package com.nordadex.services;

import android.os.Parcel;
import android.os.Parcelable;

final class CredentialsCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel in) {
    return createCredentials(in);
  }

  @Override
  public Object[] newArray(int size) {
    return newCredentialsArray(size);
  }

  public Credentials createCredentials(Parcel in) {
    return new Credentials(in);
  }

  public Credentials[] newCredentialsArray(int size) {
    return new Credentials[size];
  }

}
