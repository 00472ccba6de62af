package com.alberia.coms.message;

import java.util.List;

/**
 * Contains sequences of strings
 */
public class StringListsMessage extends Message2
{
	/**
	 * Both lists have no default and start null, unlike other lists here.
	 */
	public List<String> firstList;
	public List<String> secondList;
	public boolean enabled;
}
