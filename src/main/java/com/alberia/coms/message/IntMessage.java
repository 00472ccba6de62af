package com.alberia.coms.message;

/**
 * Contains an integer value
 */
public class IntMessage extends Message2
{
	/**
	 * count defaults to 0 when it is never assigned.
	 */
	public int count;
}
