package com.alberia.coms.message;

/**
 * Contains a label and two integers
 */
public class CountMessage extends Message2
{
	/**
	 * offset and limit default to 0, and label to null, until assigned.
	 */
	public String label;
	public int offset;
	public int limit;
}
