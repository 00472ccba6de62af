/*
 * Converts between byte arrays and Base64 text with Android's codec and the NO_WRAP flag, so
 * encoded text carries no line breaks.
 */
package com.alberia.util;

import android.util.Base64;

/**
 * Base64 utilities.
 */
public final class Base64Codec2 {

  private Base64Codec2() {
  }

  public static byte[] decodeBase64( String base64Data ) {
    return Base64.decode( base64Data, Base64.NO_WRAP );
  }

  public static String encodeBase64( byte[] bytes ) {
    return Base64.encodeToString( bytes, Base64.NO_WRAP );
  }

}
