package com.alberia.crypto2;

import com.alberia.util.Base64Codec2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;

public final class FileCipher {
  private FileCipher() {
  }

  /**
   * Writes the file at inputPath to outputPath encrypted with AesCipher, under the Base64 key and IV.
   */
  public static void encryptFile(String key, String iv, String inputPath, String outputPath)
      throws IOException, GeneralSecurityException {
    Cipher cipher = AesCipher.createCipher();
    cipher.init(Cipher.ENCRYPT_MODE, AesCipher.createKey(Base64Codec2.decodeBase64(key)),
        new IvParameterSpec(Base64Codec2.decodeBase64(iv)));
    try (InputStream input = new FileInputStream(inputPath);
        OutputStream output = new CipherOutputStream(new FileOutputStream(outputPath), cipher)) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = input.read(buffer)) != -1) {
        output.write(buffer, 0, read);
      }
    }
  }
}
