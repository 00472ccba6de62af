package com.alberia.coms.message;

import com.alberia.db.item.AddressBook;

import java.util.List;

/**
 * A list of contacts for an address book
 */
public class ContactListMessage extends Message2
{
	/** The address book */
	public AddressBook addressBook;
	
	/** The entries for that address book */
	public List<ContactEntry> entries;
}
