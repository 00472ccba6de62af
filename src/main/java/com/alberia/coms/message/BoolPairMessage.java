package com.alberia.coms.message;

/**
 * Contains two boolean flags
 */
public class BoolPairMessage extends Message2
{
	/**
	 * Both flags default to false, as unassigned Java booleans do.
	 */
	public boolean enabled;
	public boolean visible;
}
