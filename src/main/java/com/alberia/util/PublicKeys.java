/*
 * Rebuilds a public key for a named algorithm, such as RSA, from its X.509 SubjectPublicKeyInfo
 * encoding.
 */
package com.alberia.util;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class PublicKeys {

  private PublicKeys() {
  }

  public static PublicKey generatePublicKey( byte[] keyBytes, String cryptoAlgorithm ) throws NoSuchAlgorithmException, InvalidKeySpecException {
    KeyFactory keyFactory = KeyFactory.getInstance( cryptoAlgorithm );
    // Bytes that are not a valid encoding for that algorithm raise InvalidKeySpecException.
    return keyFactory.generatePublic( new X509EncodedKeySpec( keyBytes ) );
  }

}
