/*
 * Pairs a recipient with its status; both fields start null.
 */
package com.alberia.coms.message;

import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.PageUserRecipientStatus;

/**
 * A recipient and status
 */
public class RecipientStatusPair
{
	public PageUserRecipient recipient;
	public PageUserRecipientStatus status;
}
