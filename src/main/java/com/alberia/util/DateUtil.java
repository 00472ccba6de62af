/*
 * Tells whether the current time has reached or passed a given date.
 */
package com.alberia.util;

import java.util.Date;

public final class DateUtil {

  private DateUtil() {
  }

  public static boolean isDateReached( Date referenceDate ) {
    Date now = new Date();
    return now.equals( referenceDate ) || now.after( referenceDate );
  }

}
