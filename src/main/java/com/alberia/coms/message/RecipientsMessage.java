/*
 * Carries a flag and a recipient list; the list starts empty, not null.
 */
package com.alberia.coms.message;

import com.alberia.db.item.PageUserRecipient;

import java.util.LinkedList;
import java.util.List;

public class RecipientsMessage extends Message2
{
	public boolean flag;
	public List<PageUserRecipient> recipients = new LinkedList<PageUserRecipient>();
}
