package com.alberia.coms.message;

/**
 * Contains a single boolean flag
 */
public class FlagMessage extends Message2
{
	/** The flag value */
	public boolean enabled = false;
}
