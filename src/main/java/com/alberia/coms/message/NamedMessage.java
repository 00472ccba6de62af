package com.alberia.coms.message;

/**
 * Contains a single name
 */
public class NamedMessage extends Message2
{
	/**
	 * name starts null; the requestId field is inherited from Message2.
	 */
	public String name;
}
