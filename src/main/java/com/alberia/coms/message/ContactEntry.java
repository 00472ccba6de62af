package com.alberia.coms.message;

/**
 * A simple contact entry
 */
public class ContactEntry
{
	/**
	 * Not a Message2, so it has no requestId; fields start null.
	 */
	public String name;
	public String number;
	public String label;
}
