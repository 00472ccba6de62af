/*
 * Log4j rolling file appender that writes each log file encrypted. When a file is opened, setFile
 * generates a fresh 256-bit AES key and 16-byte IV and encrypts their lengths and bytes with the
 * RSA public key into a header. It writes a 4-byte length followed by that header, then routes all
 * log text through an AES/CBC CipherOutputStream. FileDecryptorStream reads this layout back with
 * the matching private key.
 */
package com.nordadex.crypto;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;

public class EncryptedFileWriter extends RollingFileAppender {
	public static final String RSA_ALGORITHM = "RSA";
	public static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	public static final String AES_ALGORITHM = "AES";
	public static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	
	private static final int AES_KEY_BITS = 256;
	private static final int IV_LENGTH = 16;
	
	private final SecureRandom random = new SecureRandom();
	private final Cipher rsaCipher;
	
	/**
	 * rsaCipher is set before setFile, because setFile uses it to build the header; the file is
	 * opened immediately with append off.
	 */
	public EncryptedFileWriter(Layout e,String filename, PublicKey publicKey,boolean bufferedIO, int bufferSize) throws FileNotFoundException {		
		rsaCipher = CipherFactory.encryptCipher(publicKey, RSA_TRANSFORMATION);
		this.layout = e;

		setFile(filename, false, bufferedIO, bufferSize);
	}
	
	/**
	 * Variant with size-based rollover: the limits go to the inherited maxFileSize and
	 * maxBackupIndex fields before the file is opened, with the inherited buffer size and no
	 * buffered IO.
	 */
	public EncryptedFileWriter(Layout e,String filename, PublicKey publicKey, int maxFileSize, int maxBackupCounter) throws FileNotFoundException {		
		rsaCipher = CipherFactory.encryptCipher(publicKey, RSA_TRANSFORMATION);
		this.maxFileSize=maxFileSize;
		maxBackupIndex=maxBackupCounter;
		this.layout = e;

		setFile(filename, false, false, bufferSize);
	}
	
	private SecretKey generateAesKey(String algorithm, int bits) throws NoSuchAlgorithmException {
		KeyGenerator aesGenerator;
		aesGenerator = KeyGenerator.getInstance(algorithm);
		aesGenerator.init(bits, random);
		return aesGenerator.generateKey();
	}
	
	private IvParameterSpec generateIv(int bytes) {
		byte[] iv = new byte[bytes];
		random.nextBytes(iv);
		return new IvParameterSpec(iv);
	}
	
    @Override
    @SneakyThrows
    public synchronized void setFile(String fileName,  boolean append, boolean bufferedIO, int bufferSize) throws FileNotFoundException {
    	LogLog.debug("setFile called: "+fileName + ", " + append);

    	if (bufferedIO) {
    		setImmediateFlush(false);
    	}

    	// reset closes any writer left from a previously opened file before a new one is set up.
    	reset();
        
        this.fileName = fileName;

        // An existing file goes through rollOver before this method opens the path.
        if(new File(fileName).exists()) {
        	rollOver();
        }
        
        FileOutputStream fileOutputStream;
        try {
        	fileOutputStream = new FileOutputStream(fileName, append);
        }
        catch (FileNotFoundException e) {
			// Create directory if missing
	        String parent = new File(fileName).getParent();
	        // If the path has no parent directory, or the directory cannot be created, the
	        // original FileNotFoundException is rethrown; only a newly created directory gets a
	        // second open attempt.
	        if (parent == null) {
	        	throw e;
	        }

	        File file = new File(parent);
	        if ((!file.exists()) && file.mkdirs()) {
	            fileOutputStream = new FileOutputStream(fileName, append);
	        }
	        else {
	        	throw e;
	        }
		}

        // Generate a key and IV
    	SecretKey aesKey;
    	IvParameterSpec iv;
    	Cipher aesCipher;
		try {
			aesKey = generateAesKey(AES_ALGORITHM, AES_KEY_BITS);
    		iv = generateIv(IV_LENGTH);
    		aesCipher = CipherFactory.encryptCipher(aesKey, AES_TRANSFORMATION, iv);
		}
		catch (Exception e) {
			// The stream is closed before the key or IV failure is rethrown wrapped in an
			// IOException.
			fileOutputStream.close();
			throw new IOException(e);
		}
		
		// Generate the RSA header
		ByteArrayOutputStream rsaStream = new ByteArrayOutputStream();
		CipherOutputStream rsaOutputStream = new CipherOutputStream(rsaStream, rsaCipher);
		
	    // The RSA plaintext is [4-byte key length][key][4-byte IV length][IV], big-endian; with a
	    // 256-bit key that is 4 + 32 + 4 + 16 = 56 bytes.
	    rsaOutputStream.write(ByteBuffer.allocate(4).putInt(aesKey.getEncoded().length).array());
		rsaOutputStream.write(aesKey.getEncoded());
	    rsaOutputStream.write(ByteBuffer.allocate(4).putInt(iv.getIV().length).array());
		rsaOutputStream.write(iv.getIV());
		rsaOutputStream.flush();
		// Closing the CipherOutputStream calls doFinal, so the RSA ciphertext in rsaStream is
		// complete only after this.
		rsaOutputStream.close();
		
		byte[] header = rsaStream.toByteArray();
		
		// Write the header
		fileOutputStream.write(ByteBuffer.allocate(4).putInt(header.length).array());
		fileOutputStream.write(header);
		
		// The rest is AES
        Writer aesWriter=createWriter(new CipherOutputStream(fileOutputStream, aesCipher));
        
        if(bufferedIO) {
			aesWriter = new BufferedWriter(aesWriter, bufferSize);
		}		
        // setQWForFiles wraps the writer in log4j's counting writer, whose byte count drives
        // size-based rollover.
        setQWForFiles(aesWriter);
        
        fileAppend=append;
        this.bufferedIO=bufferedIO;
        this.bufferSize=bufferSize;
        
        writeHeader();
        LogLog.debug("setFile ended");
        
        // When appending, the count starts at the file's current length so rollover takes the
        // existing bytes into account.
        if (append) {
        	File file = new File(fileName);
        	
        	((org.apache.log4j.helpers.CountingQuietWriter) qw).setCount(file.length());
        }
    }
}
