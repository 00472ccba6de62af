package com.alberia.util;

/**
 * Address Checks.
 */
public final class AddressChecks {
  private AddressChecks() {
  }

  /**
   * A Zipit address is a username, so any address that is not a phone number.
   */
  public static boolean isZipitAddress( String address ) {
    return address != null && !PhoneNumbers.isPhoneNumber( address );
  }
}
