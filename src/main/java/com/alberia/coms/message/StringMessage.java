package com.alberia.coms.message;

/**
 * Contains a single string value
 */
public class StringMessage extends Message2
{
	/** The string value */
	public String value;
}
