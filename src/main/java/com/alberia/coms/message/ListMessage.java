package com.alberia.coms.message;

import java.util.LinkedList;
import java.util.List;

/**
 * Contains a list of strings
 */
public class ListMessage extends Message2
{
	/**
	 * items starts as an empty LinkedList, so callers can append directly.
	 */
	public List<String> items = new LinkedList<String>();
}
