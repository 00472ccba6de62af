package com.alberia.crypto2;

import java.security.GeneralSecurityException;

/**
 * Run once at start: the cipher that every stored file needs is looked up here, so a device
 * without it fails at start rather than at the first attachment.
 */
public final class CryptoSetup {
  private CryptoSetup() {
  }

  public static void install() {
    try {
      AesCipher.createCipher();
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("No " + AesCipher.TRANSFORMATION + " cipher", e);
    }
  }
}
