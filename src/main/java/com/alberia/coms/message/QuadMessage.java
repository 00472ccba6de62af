package com.alberia.coms.message;

/**
 * Four strings
 */
public class QuadMessage extends Message2
{
	/**
	 * No defaults, so unset fields are null, unlike DefaultsMessage.
	 */
	public String first;
	public String second;
	public String third;
	public String fourth;
}
