package com.nordadex.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

class ConsoleLogger implements Logger2 {

  @Override
  public void debug(Class<?> sourceType, String message, Throwable error) {
    System.out.println("D: " + this.format(sourceType, message, error));
  }

  @Override
  public void info(Class<?> sourceType, String message, Throwable error) {
    System.out.println("I: " + this.format(sourceType, message, error));
  }

  @Override
  public void warn(Class<?> sourceType, String message, Throwable error) {
    System.err.println("W: " + this.format(sourceType, message, error));
  }

  @Override
  public void error(Class<?> sourceType, String message, Throwable error) {
    System.err.println("E: " + this.format(sourceType, message, error));
  }

  private String format(Class<?> sourceType, String message, Throwable error) {
    String output = (sourceType != null ? sourceType.getName() + " - " : "") + message;

    if (error != null) output += "\n" + stackTraceToString(error);

    return output.trim();
  }

  private static String stackTraceToString(Throwable error) {
    StringWriter writer = new StringWriter();
    PrintWriter printer = new PrintWriter(writer);

    error.printStackTrace(printer);

    return writer.toString();
  }

}
