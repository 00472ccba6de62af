/*
 * Narrower InvalidArgumentException, so handlers for InvalidArgumentException or
 * IllegalArgumentException also catch it.
 */
package com.app.exception;

public class InvalidValueException extends InvalidArgumentException {

	private static final long serialVersionUID = -3250803278822032684L;

	public InvalidValueException() {
	}

	public InvalidValueException(String mess) {
		super(mess);
	}
}
