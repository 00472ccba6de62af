/*
 * Unchecked argument exception and parent of InvalidValueException, so catching it covers both.
 */
package com.app.exception;

public class InvalidArgumentException extends IllegalArgumentException{
	private static final long serialVersionUID = 7603007141975623144L;

	public InvalidArgumentException() {}

	public InvalidArgumentException (String mess) {
		super(mess);
	}
}
