/*
 * Base checked exception for the request layer; subclasses separate authentication and connection
 * failures, and the message-plus-cause constructor attaches the cause through initCause.
 */
package com.alberia.coms.request;

public class ComsException
    extends Exception {
  private static final long serialVersionUID = 1L;

  public ComsException(Exception parent) {
    super(parent);
  }

  public ComsException(String message) {
    super(message);
  }

  public ComsException(String message,
      Exception parent) {
    super(message);
    this.initCause(parent);
  }
}
