package com.nordadex.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alberia.util.LogConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.BadPaddingException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Encrypted log files written through LogConfig, read back by FileDecryptor's main. */
public class EncryptedLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File log;

	@Before
	public void setUp() throws Exception {
		log = new File(tmp.getRoot(), "logs/zipit.log");
	}

	@After
	public void tearDown() {
		LogManager.resetConfiguration();
	}

	private static KeyPair rsa() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private String decrypt(KeyPair keys, File file) throws Exception {
		File keyFile = tmp.newFile();
		Files.write(keyFile.toPath(), keys.getPrivate().getEncoded());
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			FileDecryptor.main(new String[] { keyFile.getPath(), file.getPath() });
		} finally {
			System.setOut(out);
		}
		return new String(captured.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void loggedLinesComeBackAndFilesRollAtTheirSize() throws Exception {
		KeyPair keys = rsa();
		LogConfig.configureEncryptedLogging(log.getPath(), keys.getPublic());
		Logger logger = Logger.getLogger(EncryptedLogTest.class);
		logger.info("first line");
		logger.warn("second line");
		// 2 MB of log rolls the file over to zipit.log.1, and the new file gets a header of its own.
		char[] filler = new char[1000];
		java.util.Arrays.fill(filler, 'x');
		for (int i = 0; i < 2200; i++) {
			logger.info(new String(filler));
		}
		logger.info("after the roll");
		// The last AES block is written when the appender closes.
		LogManager.shutdown();

		File rolled = new File(log.getPath() + ".1");
		assertTrue(rolled.length() >= 2 * 1024 * 1024);
		assertTrue(log.length() < 2 * 1024 * 1024);
		String plain = new String(Files.readAllBytes(rolled.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(!plain.contains("first line"));
		String text = decrypt(keys, rolled);
		assertTrue(text.startsWith(" - [INFO::" + EncryptedLogTest.class.getName() + "] - first line\n", 23));
		assertTrue(text.contains("[WARN::" + EncryptedLogTest.class.getName() + "] - second line\n"));
		String current = decrypt(keys, log);
		assertTrue(current.endsWith("] - after the roll\n"));
		assertEquals(2203, text.split("\n").length + current.split("\n").length);
	}

	@Test
	public void wrongKeyAndCutOffFileFail() throws Exception {
		KeyPair keys = rsa();
		LogConfig.configureEncryptedLogging(log.getPath(), keys.getPublic());
		Logger logger = Logger.getLogger(EncryptedLogTest.class);
		for (int i = 0; i < 100; i++) {
			logger.info("line " + i);
		}
		LogManager.shutdown();
		try {
			decrypt(rsa(), log);
			fail("decrypted with the wrong key");
		} catch (BadPaddingException | javax.crypto.IllegalBlockSizeException expected) {
			// Which of the two depends on the security provider and on the wrong key's modulus.
		}

		// A file cut off inside an AES block fails at its end.
		try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
			file.setLength(file.length() - 7);
		}
		try {
			decrypt(keys, log);
			fail("a cut-off file decrypted whole");
		} catch (IOException expected) {
		}
		try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
			file.setLength(100);
		}
		try {
			decrypt(keys, log);
			fail("a cut-off header decrypted");
		} catch (javax.crypto.IllegalBlockSizeException | BadPaddingException expected) {
		}
	}
}
