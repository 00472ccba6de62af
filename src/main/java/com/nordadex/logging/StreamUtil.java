package com.nordadex.logging;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class StreamUtil {
  /**
   * Default number of bytes in an integer.
   */
  public static final int INT_SIZE    =  4;
  public static final int SHORT_SIZE  =  2;

  private static final int BYTE_BITS  =  8;
  private static final int BYTE_MASK  =  0xff;

  private StreamUtil() {}

  /**
   * Converts an array of bytes into an integer using Big Endian. e.g.  convert i = 7 to byte array
   * [0, 0, 0, 7] then convert back to i = 7 as done by {@link #intToBytes(int)}
   *
   * @param bytes Array of bytes to convert. If array is too long, only the first four elements will be used.
   * @return Integer value represented in byte array.
   */
  public static int bytesToInt(byte[] bytes) {
    int intValue = 0;
    int i = Math.max(Math.min(bytes.length, INT_SIZE) - 1, 0);

    for (int n = 0; i   >= 0; i--, n++) {
      // assigning Java HEXADECIMAL bitwise operators to data (OR means turn ON bit)
      intValue |= (bytes[i] & BYTE_MASK) << (BYTE_BITS * n);
    }
    return intValue;
  }

  public static byte[] intToBytes(int value) {
    return ByteBuffer.allocate(INT_SIZE).putInt(value).array();
  }

  public static byte[] shortToBytes(int intValue) {
    return Arrays.copyOfRange(StreamUtil.intToBytes(intValue), SHORT_SIZE, INT_SIZE);
  }

  public static byte[] readBytes(InputStream inputStream, int n) throws StreamEndException, IOException {
    byte[] buffer = new byte[n];
    readFully(inputStream, buffer);
    return buffer;
  }

  /**
   * Reads as many bytes as needed in order to fill buffer entirely.  This method suspends until all bytes have been read.
   *
   * @param in Steam holding bytes to read.
   * @param buffer Buffer to fill. Will read as many bytes as needed to fill buffer.
   * @throws StreamEndException if stream is emptied during read.
   * @throws IOException if Reader cannot read stream
   */
  public static void readFully(InputStream in, byte[] buffer) throws StreamEndException, IOException {
    int offset = 0;
    while (offset < buffer.length) {
      int bytesRead = in.read(buffer, offset, buffer.length - offset);
      if (bytesRead == -1) throw new StreamEndException("Reached end of stream unexpectedly.");
      offset += bytesRead;
    }
  }

  /**
   * Reads first four bytes from stream to return as an integer. Four bytes is the size of an integer.
   *
   * @param inputStream Steam holding bytes to read.
   * @return Int value as read from the next four bytes of the stream.
   * @throws StreamEndException if stream is emptied during read.
   * @throws IOException if Reader cannot read stream
   * @see #bytesToInt(byte[])
   */
  public static int readInt(InputStream inputStream) throws StreamEndException, IOException {
    return bytesToInt(readBytes(inputStream, INT_SIZE));
  }

  public static int readShort(InputStream inputStream) throws StreamEndException, IOException {
    return bytesToInt(readBytes(inputStream, SHORT_SIZE));
  }

  /**
   * Reads first byte from stream to return as a byte.
   *
   * @param inputStream Steam holding bytes to read.
   * @return Byte value as read from the next byte of thes stream.
   * @throws StreamEndException if stream is emptied during read.
   * @throws IOException if Reader cannot read stream
   */
  public static byte readByte(InputStream inputStream) throws StreamEndException, IOException {
    int value = inputStream.read();
    if (value == -1) throw new StreamEndException("Reached end of stream unexpectedly.");
    return (byte) value;
  }

}
