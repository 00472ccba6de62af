/*
 * Pairs a found Contact with the ChatterType of the lookup that matched it, as filled in by
 * ContactResolver.
 */
package com.alberia.util;

import com.alberia.db.item.Contact;
import com.alberia.db.item.ChatterType;

class ContactMatch {
	public final Contact contact;
	public final ChatterType source;
	public ContactMatch(Contact contact, ChatterType source) {
		super();
		this.contact = contact;
		this.source = source;
	}
}
