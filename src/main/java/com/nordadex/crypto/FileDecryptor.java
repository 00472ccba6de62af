/*
 * Command-line tool that loads an RSA private key from a PKCS#8 file and uses one
 * FileDecryptorStream to undo EncryptedFileWriter's format. With two arguments, a key path and a
 * file, it decrypts the file to standard output. With a third argument of -zip, it treats the
 * second as a zip archive and writes each decrypted entry to a file under the current directory.
 * Any other argument pattern only prints a message.
 */
package com.nordadex.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Utility program to decrypt an encrypted file to standard output, or each
 * entry of an encrypted zip file back out to disk.
 */
public class FileDecryptor {
    private static final String KEY_ALGORITHM = "RSA";
	
    public static void main(String[] args) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	// Two arguments select single-file mode; the -zip mode needs exactly three, and compareTo
    	// returning 0 means an exact, case-sensitive match, so -ZIP falls through to the message.
    	if (args.length == 2) {
    		String privateKeyPath = args[0];
			String inputFile = args[1];
			
			PrivateKey privateKey = loadPrivateKey(privateKeyPath);
			
			decryptFile(privateKey, inputFile);
    	}
    	else if (args.length == 3  && args[2].compareTo("-zip") == 0) {
    		String privateKeyPath = args[0];
			String zipFile = args[1];
			
			PrivateKey privateKey = loadPrivateKey(privateKeyPath);
			
			decryptZip(privateKey, zipFile);    		
    	}
    	else {
    		System.out.println("Invalid parameters");
    	}
    }
    
    private static void decryptFile(PrivateKey privateKey, String inputFile) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {	
		FileDecryptorStream encryptor = new FileDecryptorStream(privateKey);
		InputStream input = new FileInputStream(inputFile);
		encryptor.decrypt(input, System.out);
		input.close();
    }
    
    private static void decryptZip(PrivateKey privateKey, String zipFile) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
	    
		FileDecryptorStream encryptor = new FileDecryptorStream(privateKey);
		ZipEntry entry;
	    // ZipInputStream reports end of stream at the end of each entry, so decrypt reads only the
	    // current entry's bytes before the next getNextEntry.
	    while ((entry = zip.getNextEntry()) != null) {
	    	System.out.println("Decrypting " + entry.getName());
	    	
	    	FileOutputStream output = new FileOutputStream(entryFile(entry));
			encryptor.decrypt(zip, output);
			output.close();
	    } 
	    
	    zip.close();
    }
    
    /**
     * Both paths are made canonical, which resolves .. and symbolic links; an entry such as
     * ../app.log would land outside the current directory and is refused with an IOException
     * instead of being written.
     */
    private static File entryFile(ZipEntry entry) throws IOException {
    	File baseDir = new File(".").getCanonicalFile();
    	File file = new File(baseDir, entry.getName()).getCanonicalFile();
    	if (!file.toPath().startsWith(baseDir.toPath())) {
    		throw new IOException("Zip entry outside target directory: " + entry.getName());
    	}
    	return file;
    }
    
    private static PrivateKey loadPrivateKey(String privateKeyPath) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
    	File sourceKeyFile = new File(privateKeyPath);
		
		// The buffer is sized from the file length, and the whole file is taken as the DER
		// encoding of a PKCS#8 private key.
		byte[] encodedKey = new byte[(int) sourceKeyFile.length()];
		FileInputStream privateKeyInput = new FileInputStream(sourceKeyFile);
		privateKeyInput.read(encodedKey);
		privateKeyInput.close();
		
		PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedKey);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);	
		
		return privateKey;
    }
}
