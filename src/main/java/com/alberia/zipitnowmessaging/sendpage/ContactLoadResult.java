/*
 * Pair of a contact list and the timestamp of the load request that produced it.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.Contact;

import java.util.Date;
import java.util.List;

class ContactLoadResult {
	final List<Contact> contacts;
	final Date loadedAt;
	
	ContactLoadResult(List<Contact> c, Date d) {
		contacts = c;
		loadedAt = d;
	}
}
