package com.nordadex.logging;

public interface Logger2 {

  void debug(Class<?> sourceType, String message, Throwable error);
  void info(Class<?> sourceType, String message, Throwable error);
  void warn(Class<?> sourceType, String message, Throwable error);
  void error(Class<?> sourceType, String message, Throwable error);

}
