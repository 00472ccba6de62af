package com.alberia.util;

/**
 * Phone Utility.
 */
public final class PhoneUtils {
  private PhoneUtils() {
  }

  /**
   * The digits of a phone number, without a leading US country code 1: "+1 (555) 123-4567" gives
   * "5551234567". Null gives "".
   */
  public static String normalize( String phoneNumber ) {
    if ( phoneNumber == null ) {
      return "";
    }
    String digits = phoneNumber.replaceAll( "[^0-9]", "" );
    return digits.length() == 11 && digits.charAt( 0 ) == '1' ? digits.substring( 1 ) : digits;
  }
}
