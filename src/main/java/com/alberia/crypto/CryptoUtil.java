/*
 * Static helpers for AES decryption of Base64 strings. createCipher and createSecretKey build the
 * pieces once, and decrypt uses them for each value. On error, each helper logs and returns a
 * fallback instead of throwing: null from the builders, an empty string from decrypt.
 */
package com.alberia.crypto;

import android.util.Base64;

import com.alberia.zipitnowmessaging.Zipit;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class CryptoUtil {

    private static final Logger LOG = Logger.getLogger(CryptoUtil.class);

    public static Cipher createCipher() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (Exception e) {
            LOG.error("Unable to create encryption cipher", e);
        }
        return cipher;
    }

    public static SecretKey createSecretKey(String ecnryptionKey) {
        SecretKeySpec key = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // The SHA-1 digest is 20 bytes; its first 16 become a 128-bit AES key.
            byte[] shaBytes = sha.digest(ecnryptionKey.getBytes(Zipit.UTF8_CHARSET));
            byte[] keySpecBytes = new byte[16];
            System.arraycopy(shaBytes, 0, keySpecBytes, 0, 16);
            key = new SecretKeySpec(keySpecBytes, "AES");
        } catch (Exception e) {
            LOG.error("Unable to create encryption key", e);
        }
        return key;
    }

    public static String decrypt(String encryptedValue, Cipher cipher, SecretKey secretKey) {
        String str = "";
        try {
            byte[] raw = Base64.decode(encryptedValue.getBytes(Zipit.UTF8_CHARSET), Base64.NO_WRAP);
            // The cipher is initialized again on every call, so one instance can serve successive
            // values; a null cipher or key ends in the catch and yields "".
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decappedValue = cipher.doFinal(raw);
            str = new String(decappedValue, Zipit.UTF8_CHARSET);
        } catch (Exception e) {
            LOG.error("Unable to decrypt string!", e);
        }
        return str;
    }
}
