package com.alberia.coms.items;

/**
 * Thrown without a message, so getMessage() on it returns null.
 */
public class ItemNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;
}
