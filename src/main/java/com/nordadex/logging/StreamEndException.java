package com.nordadex.logging;

public class StreamEndException extends Exception {

  public StreamEndException(String message) {
    super(message);
  }

}
