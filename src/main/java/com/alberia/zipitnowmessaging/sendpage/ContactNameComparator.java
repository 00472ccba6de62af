/*
 * Raw comparator that casts both arguments to Contact, so a non-Contact argument or a null
 * username throws.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.Contact;

import java.util.Comparator;

// Orders contacts by username, ignoring case
final class ContactNameComparator implements Comparator {

	@Override
	public int compare(Object oneObj, Object twoObj) {
		return compareByName((Contact) oneObj, (Contact) twoObj);
	}

	public int compareByName(Contact one, Contact two) {
		return one.getUsername().compareToIgnoreCase(two.getUsername());
	}

}
