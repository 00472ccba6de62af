package com.nordadex.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account's credentials as handed to companion apps by CredentialsService.
 */
public class Credentials implements Parcelable {
  @SuppressWarnings("unchecked")
  public static final Parcelable.Creator<Credentials> CREATOR = new CredentialsCreator();

  final String region;
  final String name;
  final String deviceToken;
  final String endpoint;
  final String accessKeyId;
  final String secretKey;
  final String sessionToken;

  public Credentials(String region, String name, String deviceToken, String endpoint,
                     String accessKeyId, String secretKey, String sessionToken) {
    this.region = region;
    this.name = name;
    this.deviceToken = deviceToken;
    this.endpoint = endpoint;
    this.accessKeyId = accessKeyId;
    this.secretKey = secretKey;
    this.sessionToken = sessionToken;
  }

  /**
   * Reads the fields in the order writeToParcel writes them.
   */
  Credentials(Parcel in) {
    this(in.readString(), in.readString(), in.readString(), in.readString(),
         in.readString(), in.readString(), in.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(region);
    out.writeString(name);
    out.writeString(deviceToken);
    out.writeString(endpoint);
    out.writeString(accessKeyId);
    out.writeString(secretKey);
    out.writeString(sessionToken);
  }

}
