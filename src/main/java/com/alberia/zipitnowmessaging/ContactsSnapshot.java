/*
 * Carries the two lists that ContactLoadTask loads together to the adapter.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Contact;

import java.util.List;

class ContactsSnapshot
{
	public List<Contact> contacts;
	public List<AddressBook> addressBooks;
}
