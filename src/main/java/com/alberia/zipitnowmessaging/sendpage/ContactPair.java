/*
 * Holder for two contact lists; the second is also readable directly as a field, which
 * ContactLoadTask uses.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.Contact;

import java.util.List;

class ContactPair {
	
	private final List<Contact> first;
	final List<Contact> second;
	
	ContactPair(List<Contact> first, List<Contact> second) {
		this.first = first;
		this.second = second;
	}

	List<Contact> getFirst() {
		return first;
	}

	List<Contact> getSecond() {
		return second;
	}
}
