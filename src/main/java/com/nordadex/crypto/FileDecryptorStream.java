/*
 * Reverses EncryptedFileWriter's format from a stream. It reads a 4-byte header length, decrypts
 * that many bytes with the RSA private key and unpacks the AES key and IV from the result. It then
 * streams the remainder through an AES/CBC CipherInputStream into the output. The RSA cipher is
 * built once and can serve several decrypt calls, as FileDecryptor does for zip entries.
 */
package com.nordadex.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileDecryptorStream {
    private final Cipher rsaCipher;
    
	public FileDecryptorStream(PrivateKey privateKey) {		
		rsaCipher = CipherFactory.decryptCipher(privateKey, EncryptedFileWriter.RSA_TRANSFORMATION);
	}
	
	public void decrypt(InputStream input, OutputStream output) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Read and decrypt RSA block
		int rsaBlockSize = readLength(input);
		byte[] encryptedRsaData = readFully(input, rsaBlockSize);
		byte[] rsaData = rsaCipher.doFinal(encryptedRsaData);
		
		// Read the AES key and IV
		int offset = 0;
		// For a 32-byte key the plaintext reads: key length at 0, key at 4..35, IV length at 36,
		// IV at 40..55, so ivSize is read at offset + aesKeySize.
		int aesKeySize = readIntAt(rsaData, offset);
		offset += 4;
		int ivSize = readIntAt(rsaData, offset + aesKeySize);
		
		byte[] aesKeyData = Arrays.copyOfRange(rsaData, offset, offset + aesKeySize);
		byte[] ivData = Arrays.copyOfRange(rsaData, offset + aesKeySize + 4, offset + aesKeySize + 4 + ivSize);
		
		SecretKey aesKey = new SecretKeySpec(aesKeyData, EncryptedFileWriter.AES_ALGORITHM);
		IvParameterSpec iv = new IvParameterSpec(ivData);
		
		// Create the AES stream and write
    	Cipher aesCipher = CipherFactory.decryptCipher(aesKey, EncryptedFileWriter.AES_TRANSFORMATION, iv);
		CipherInputStream aesStream = new CipherInputStream(input, aesCipher);
        
		int i;
		// Bytes are copied one at a time until the cipher stream ends, which happens after the
		// input ends and the final block's padding has been removed.
		while ((i = aesStream.read()) != -1) {
			output.write(i);
		}
	}
	
	private int readLength(InputStream input) throws IOException {
		byte[] data = readFully(input, 4);
		return ByteBuffer.wrap(data).getInt();
	}
	
	private int readIntAt(byte[] data, int offset) {
		return ByteBuffer.wrap(data).getInt(offset);
	}
	
	private byte[] readFully(InputStream input, int size) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		byte[] data = new byte[size];
		
		int len;
		// Reads until size bytes have arrived or the stream ends; on an early end the returned
		// array is shorter than requested.
		while ((len = input.read(data, 0, size)) != -1 && size > 0) {
			size -= len;
			buffer.write(data, 0, len);
		}
		buffer.flush();
		
		return buffer.toByteArray();
	}
}
