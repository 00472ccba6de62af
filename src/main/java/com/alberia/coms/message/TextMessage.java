package com.alberia.coms.message;

/**
 * Contains a text string
 */
public class TextMessage extends ValueMessage
{
	/** The text message value */
	public String text;
}
