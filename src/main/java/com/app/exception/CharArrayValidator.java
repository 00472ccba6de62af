package com.app.exception;

/**
 * Checks the validity of a value given as a char buffer.
 */
public interface CharArrayValidator {

	boolean validate(char[] chars);
}
