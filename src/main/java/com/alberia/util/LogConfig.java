package com.alberia.util;

import com.nordadex.crypto.EncryptedFileWriter;

import java.io.FileNotFoundException;
import java.security.PublicKey;

public final class LogConfig {

  /**
   * In log4j pattern syntax, this puts the date, level and caller class name before each message.
   */
  private static final String DETAILED_PATTERN = "%d - [%p::%C] - %m%n";

  private static final String SIMPLE_PATTERN = "%m%n";

  private LogConfig() {
  }

  public static void configureSimpleLogging() {
    org.apache.log4j.aa rootLogger = org.apache.log4j.aa.t();
    org.apache.log4j.af layout = new org.apache.log4j.af( SIMPLE_PATTERN );
    rootLogger.a( new a.a.a.a.a.a_2( layout ) );
  }

  public static void configureEncryptedLogging( String filename, PublicKey publicKey ) throws FileNotFoundException {

    org.apache.log4j.aa rootLogger = org.apache.log4j.aa.t();

    org.apache.log4j.af layout = new org.apache.log4j.af( DETAILED_PATTERN );

    // 2 * 1024 * 1024 is 2,097,152 bytes.
    EncryptedFileWriter efw = new EncryptedFileWriter( layout, filename, publicKey, ( 2 * 1024 * 1024 ), 5 );

    rootLogger.a( efw );
  }

}
