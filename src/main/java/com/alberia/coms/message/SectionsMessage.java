/*
 * Carries a title and a list of recipient-status pairs, which starts empty.
 */
package com.alberia.coms.message;

import java.util.LinkedList;
import java.util.List;

public class SectionsMessage extends Message2
{
	public String title;
	public List<RecipientStatusPair> sections = new LinkedList<RecipientStatusPair>();
}
