package com.alberia.coms.message;

/**
 * Contains a single string value
 */
public class DefaultTextMessage extends Message2
{
	/** The text value */
	public String text = "";
}
