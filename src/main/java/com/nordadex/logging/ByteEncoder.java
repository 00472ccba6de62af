package com.nordadex.logging;

public final class ByteEncoder {
  private static final int HEX_RADIX = 16;

  private ByteEncoder() {}

  /**
   * Converts a string of hex digits into bytes, two digits per byte, e.g. "00ff" to [0, -1]. A
   * 64-digit device ID gives the 32 bytes of a HELLO.
   *
   * @param hex Hex digits, upper or lower case.
   * @return Bytes represented by the digits.
   * @throws IllegalArgumentException if the length is odd or a character is not a hex digit.
   */
  public static byte[] encode(String hex) {
    if (hex.length() % 2 != 0) throw new IllegalArgumentException("Odd number of hex digits: " + hex.length());

    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int high = Character.digit(hex.charAt(2 * i), HEX_RADIX);
      int low = Character.digit(hex.charAt(2 * i + 1), HEX_RADIX);
      if (high < 0 || low < 0) throw new IllegalArgumentException("Not a hex digit at " + (2 * i));
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }

}
