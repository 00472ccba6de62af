/*
 * Unchecked argument exception; the no-argument constructor leaves the detail message null.
 */
package com.app.exception;

public class ConfigArgumentException extends IllegalArgumentException{
	private static final long serialVersionUID = -3300235286182152695L;
	public ConfigArgumentException() {}

	public ConfigArgumentException (String mess) {
		super(mess);
	}
}
