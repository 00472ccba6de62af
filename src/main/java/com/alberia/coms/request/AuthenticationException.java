/*
 * Signals rejected credentials: the API client throws it when the server replies HTTP 401, and an
 * optional cause can be attached.
 */
package com.alberia.coms.request;

public class AuthenticationException
    extends ComsException {
  private static final long serialVersionUID = 1L;

  public AuthenticationException(String message) {
    super(message);
  }

  public AuthenticationException(String message,
      Exception parent) {
    super(message);
    this.initCause(parent);
  }
}
