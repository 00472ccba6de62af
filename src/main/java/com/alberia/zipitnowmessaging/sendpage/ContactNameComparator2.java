/*
 * Orders contacts alphabetically by full name, ignoring case, through a raw Comparator whose
 * compare casts both arguments to Contact.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.Contact;

import java.util.Comparator;

class ContactNameComparator2
implements Comparator
{
	public int compareContacts(final Contact contact1, final Contact contact2)
	{
		return contact1.getFullName().compareToIgnoreCase(contact2.getFullName());
	}

	@Override
	public int compare(final Object obj1, final Object obj2)
	{
		// Any argument that is not a Contact fails here with a ClassCastException.
		return compareContacts((Contact)obj1, (Contact)obj2);
	}
}
