package com.alberia.crypto2;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES/CBC cipher that attachments and stored files are encrypted with; the caller initialises
 * it with the key and IV.
 */
public final class AesCipher {
  public static final String ALGORITHM = "AES";
  public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

  private AesCipher() {
  }

  public static SecretKey createKey(byte[] key) {
    return new SecretKeySpec(key, ALGORITHM);
  }

  public static Cipher createCipher() throws GeneralSecurityException {
    return Cipher.getInstance(TRANSFORMATION);
  }
}
