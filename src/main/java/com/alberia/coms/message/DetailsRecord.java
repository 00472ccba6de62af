package com.alberia.coms.message;

/**
 * A single entry of four strings
 */
public class DetailsRecord
{
	/**
	 * Not a Message2, so it has no requestId; fields start null.
	 */
	public String title;
	public String subtitle;
	public String body;
	public String footer;
}
