package com.nordadex.logging;

public final class Log2 {
  private static Logger2 logger;

  static { useDefaultLogger(); }
  private Log2() {}

  public static void setLogger(Logger2 logger) {
    Log2.logger = logger;
  }

  public static void useDefaultLogger() {
    Log2.logger = new ConsoleLogger();
  }

  // Logging Methods

  public static void debug(Class<?> sourceType, String message, Throwable error) {
    if (logger != null) logger.debug(sourceType, message, error);
  }

  public static void info(Class<?> sourceType, String message, Throwable error) {
    if (logger != null) logger.info(sourceType, message, error);
  }

  public static void warn(Class<?> sourceType, String message, Throwable error) {
    if (logger != null) logger.warn(sourceType, message, error);
  }

  public static void error(Class<?> sourceType, String message, Throwable error) {
    if (logger != null) logger.error(sourceType, message, error);
  }

}
