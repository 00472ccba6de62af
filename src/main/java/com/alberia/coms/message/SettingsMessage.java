package com.alberia.coms.message;

/**
 * Contains two flags, a label and an index
 */
public class SettingsMessage extends Message2
{
	/**
	 * Defaults: both flags false, label empty rather than null, index -1.
	 */
	public boolean active = false;
	public boolean visible = false;
	public String label = "";
	public int index = -1;
}
