package com.alberia.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File hasher utility.
 */
public final class FileHasher {

  private static final int BUFFER_SIZE = 8192;

  private FileHasher() {
  }

  /**
   * Computes MD5 for file.
   * 
   * Be sure the path to the file is valid before calling this method.
   * 
   * @return a Base64 String of the computed MD5
   */
  public static String computeMd5( String fileName ) throws IOException, NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance( "MD5" );
    InputStream is = new BufferedInputStream( new FileInputStream( fileName ) );
    try {
      byte[] buffer = new byte[BUFFER_SIZE];
      int bytesRead;
      while ( ( bytesRead = is.read( buffer ) ) != -1 ) {
        digest.update( buffer, 0, bytesRead );
      }
    } finally {
      // Closed even when a read throws.
      is.close();
    }
    return Base64Codec2.encodeBase64( digest.digest() );
  }

}
