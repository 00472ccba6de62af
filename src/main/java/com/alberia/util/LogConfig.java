/*
 * Attaches log4j appenders to the root logger. One option is a Logcat appender that prints only
 * the message; the other is an encrypted file writer whose lines add the date, level and class.
 */
package com.alberia.util;

import com.nordadex.crypto.EncryptedFileWriter;

import java.io.FileNotFoundException;
import java.security.PublicKey;

public final class LogConfig {

  private static final String DETAILED_PATTERN = "%d - [%p::%C] - %m%n";

  private static final String SIMPLE_PATTERN = "%m%n";

  private LogConfig() {
  }

  public static void configureSimpleLogging() {
    org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();
    org.apache.log4j.PatternLayout layout = new org.apache.log4j.PatternLayout( SIMPLE_PATTERN );
    // Each call adds another appender, so calling either method twice sends every line out twice.
    rootLogger.addAppender( new de.mindpipe.android.logging.log4j.LogCatAppender( layout ) );
  }

  public static void configureEncryptedLogging( String filename, PublicKey publicKey ) throws FileNotFoundException {

    org.apache.log4j.Logger rootLogger = org.apache.log4j.Logger.getRootLogger();

    org.apache.log4j.PatternLayout layout = new org.apache.log4j.PatternLayout( DETAILED_PATTERN );

    // The last two arguments are 2,097,152 (2 MiB) and 5; how they are used is up to
    // EncryptedFileWriter.
    EncryptedFileWriter efw = new EncryptedFileWriter( layout, filename, publicKey, ( 2 * 1024 * 1024 ), 5 );

    rootLogger.addAppender( efw );
  }

}
