package com.alberia.coms.message;

/**
 * Contains three strings
 */
public class DefaultsMessage extends Message2
{
	/**
	 * All three start as empty strings, never null.
	 */
	public String first = "";
	public String second = "";
	public String third = "";
}
