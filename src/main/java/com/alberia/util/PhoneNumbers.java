package com.alberia.util;

/**
 * Phone numbers among recipient addresses.
 */
public final class PhoneNumbers {
  private PhoneNumbers() {
  }

  /**
   * True for a US phone number: only digits and the marks + ( ) - . and space, 10 digits once
   * normalized. Usernames are not phone numbers.
   */
  public static boolean isPhoneNumber( String address ) {
    return address != null && address.matches( "[0-9+()\\-. ]+" ) && PhoneUtils.normalize( address ).length() == 10;
  }
}
