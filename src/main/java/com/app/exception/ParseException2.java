package com.app.exception;

/**
 * Base of the command line parse errors, such as UnknownOptionException.
 */
public class ParseException2 extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public ParseException2(String mess) {
		super(mess);
	}
}
