/*
 * Thrown when sending or receiving over the network fails; the API client passes the underlying
 * IOException as its cause.
 */
package com.alberia.coms.request;

public class ConnectionException
    extends ComsException {
  private static final long serialVersionUID = 1L;

  public ConnectionException(String message) {
    super(message);
  }

  public ConnectionException(String message,
      Exception parent) {
    super(message);
    this.initCause(parent);
  }
}
