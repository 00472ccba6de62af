package com.alberia.coms.message;

import com.alberia.db.item.Contact;

/**
 * Contains a contact
 */
public class ContactMessage extends Message2
{
	/** The contact value */
	public Contact contact;
}
