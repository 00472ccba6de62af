/*
 * Creates Cipher objects by calling Cipher.getInstance with the transformation, then init with the
 * mode, key and optional IV. The encrypt and decrypt helpers only fix the mode and delegate to one
 * of the two createCipher overloads. This lets EncryptedFileWriter and FileDecryptorStream get
 * matching ciphers from the same transformation strings.
 */
package com.nordadex.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

/**
 * Creates and initialises ciphers. The variants without a parameter spec
 * rethrow any checked exception without declaring it.
 */
public class CipherFactory {
	public static Cipher decryptCipher(Key key, String transformation, IvParameterSpec parameterSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		return createCipher(Cipher.DECRYPT_MODE, key, transformation, parameterSpec);
	}
	
	public static Cipher decryptCipher(Key key, String transformation) {
		return createCipher(Cipher.DECRYPT_MODE, key, transformation);
	}
	
	public static Cipher encryptCipher(Key key, String transformation, IvParameterSpec parameterSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		return createCipher(Cipher.ENCRYPT_MODE, key, transformation, parameterSpec);
	}
	
	public static Cipher encryptCipher(Key key, String transformation) {
		return createCipher(Cipher.ENCRYPT_MODE, key, transformation);
	}
	
	/**
	 * With a parameter spec, the checked exceptions from getInstance and init are declared and
	 * reach the caller; AES/CBC uses this form to carry the IV.
	 */
	public static Cipher createCipher(int mode, Key key, String transformation, IvParameterSpec parameterSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher rsaCipher = Cipher.getInstance(transformation);
		rsaCipher.init(mode, key, parameterSpec);
		return rsaCipher;
	}
	
	/**
	 * Used here for the RSA ciphers, which take no IV.
	 */
	@SneakyThrows
	public static Cipher createCipher(int mode, Key key, String transformation) {
		Cipher rsaCipher = Cipher.getInstance(transformation);
		rsaCipher.init(mode, key);
		return rsaCipher;
	}
}
