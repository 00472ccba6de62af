/*
 * Serializable raw comparator that orders contacts by username, case-sensitively. For example
 * "Zed" sorts before "amy", because 'Z' (90) is lower than 'a' (97).
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.Contact;

import java.io.Serializable;
import java.util.Comparator;

public class ContactNameSerializableComparator implements Serializable, Comparator {
	private static final long SERIAL_VERSION_UID = -8421004121973504448L;

	protected ContactNameSerializableComparator() {
	}

	@Override
	public int compare(Object oneObj, Object twoObj) {
		return compareContacts((Contact) oneObj, (Contact) twoObj);
	}

	public int compareContacts(Contact one, Contact two) {
		return one.getUsername().compareTo(two.getUsername());
	}
}
