package com.alberia.coms.message;

/**
 * Contains a single text message value
 */
public class AltTextMessage extends ValueMessage
{
	/** The value */
	public String text;
}
