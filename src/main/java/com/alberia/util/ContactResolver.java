/*
 * Turns recipient text into Chatter records for one account. parseRecipients splits a comma list
 * and parses each entry into a Recipient. resolveRecipients then tries, for each recipient, a
 * contact match by username or phone, then a bare phone number when the account has SMS, then an
 * address book named by the address, which expands to one Chatter per member. Every hit goes
 * through findOrCreateItem, and recipients that match nothing are returned as unresolved.
 */
package com.alberia.util;

import android.database.Cursor;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.query.ColumnFilter;
import com.alberia.db.query.Criterion;
import com.alberia.db.query.LongCriterion;
import com.alberia.db.query.Operator;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.Chatter;
import com.alberia.db.item.ChatterType;
import com.alberia.db.item.Contact;
import com.alberia.db.sql.SqlStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class to handle identifying and parsing recipients
 *
 */
public class ContactResolver {

	/**
	 * Resolve recipients to Chatter items
	 * @param recipients Collection of recipients
	 * @return The resolved items and the recipients that could not be resolved
	 */
	public static ResolveResult resolveRecipients(ItemDatabase database, List<Recipient> recipients, AccountSession account) {
		List<Chatter> resolved = new ArrayList<Chatter>();
		List<Recipient> unresolved = new ArrayList<Recipient>();
		
		for (Recipient recip : recipients) {
			// Set by any branch that adds a Chatter; an address book with no contact ids leaves it
			// false, so that recipient is reported unresolved.
			boolean didSomething = false;
			
			ContactMatch contactMatch = ContactResolver.findContact(database, recip.address, account);
			/* Check contact list (this will capture zipit addresses as well as phone numbers) */
			if (contactMatch != null) {
				// The Chatter is keyed by the address as typed, with the contact's full name and
				// the type of the lookup that matched.
				Chatter item = ContactResolver.findOrCreateItem(database, recip.address, contactMatch.contact.getFullName(), contactMatch.source, account.getItemId());
				resolved.add(item);
				didSomething = true;
			/* Check if this is a phone number - including it if account allows zText */
			} else if (account.hasSms() && PhoneNumbers.isPhoneNumber(recip.address)) {
				// A phone number with no matching contact still resolves as ZTEXT under the
				// recipient's own name.
				Chatter item = ContactResolver.findOrCreateItem(database, recip.address, recip.name, ChatterType.ZTEXT, account.getItemId());
				resolved.add(item);
				didSomething = true;
			/* Check for address book match */
			} else {
				AddressBook book = ContactResolver.findAddressBook(database, recip.address, account);
				if (book != null) {
					// Each member id is loaded as a contact and becomes a ZIPIT Chatter keyed by
					// that contact's username, so one recipient can add several entries.
					for (Long addressId : book.getContactIds()) {
						contactMatch = ContactResolver.findContactById(database, addressId);
						Chatter item = ContactResolver.findOrCreateItem(database, contactMatch.contact.getUsername(), contactMatch.contact.getFullName(), ChatterType.ZIPIT, account.getItemId());
						resolved.add(item);
						didSomething = true;
					}
				}
			}
			
			if (!didSomething) {
				unresolved.add(recip);
			}
		}
		
		return new ResolveResult(resolved, unresolved);
	}
	
	/**
	 * Parse a collection of recipient strings to Recipient objects
	 * @param recipientString The desired recipients string
	 * @return A list of Recipient objects represented by the recipient string
	 */
	public static List<Recipient> parseRecipients(String recipientString) {
	    List<Recipient> recipients = new ArrayList<Recipient>();
	    // For example, " Ann <ann>, ,bob" splits and trims to "Ann <ann>", "" and "bob"; the empty
	    // entry is removed below.
	    List<String> list = new ArrayList<String>(Arrays.asList(recipientString.split(",")));
	    for (int i = 0; i < list.size(); i++) {
	    	list.set(i, list.get(i).trim());
	    }
	    /* Remove empty */
	    for (Iterator<String> i = list.iterator(); i.hasNext(); ) {
	    	String item = i.next();
	    	if (item.length() == 0) {
	    		i.remove();
	    	}
	    }
	                
        for (String item : list) {
        	// Parsed entries carry ItemDatabase.INVALID_ID as their account id; entries without a
        	// usable address come back null and are skipped.
        	Recipient recipient = ContactResolver.parseRecipient(item, ItemDatabase.INVALID_ID);
        	if (recipient != null) {
        		recipients.add(recipient);
        	}
        }
        
        return recipients;		
	}
	
	/**
	 * Parse a recipient string into a Recipient object
	 * @param recipient The recipient string
	 * @param accountId The recipient's accountId
	 * @return A Recipient object represented by the recipient string
	 */
	public static Recipient parseRecipient(String recipient, long accountId) {
        /* If we have a <address> format, extract the address */
        List<String> list = Arrays.asList(recipient.split("<|>"));
        // Splitting on < or > yields one piece for a bare address and two for "Name <addr>",
        // because Java drops trailing empty strings: "Ann <a@x>" gives "Ann " and "a@x". Any other
        // piece count, such as for "<a><b>", leaves both null, and the method returns null.
        String name = null;
        String address = null;
        if (list.size() == 1) {
        	address = list.get(0).trim();
        	if (address.length() == 0) {
        		address = null;
        	}
        } else if (list.size() == 2) {
        	address = list.get(1).trim();
        	if (address.length() == 0) {
        		address = null;
        	}
        	
        	name = list.get(0).trim();
        	if (name.length() <= 0) {
        		name = null;
        	}
        }
        
        Recipient result = null;
        
        if (address != null) {
        	// With no name, the address doubles as the display name.
        	result = new Recipient(name == null ? address : name, address, false, accountId);
        }
        
        return result;
	}
	
	/**
	 * Reuses a stored Chatter with the same address, type and account, and only otherwise creates
	 * and saves a new one.
	 */
	static Chatter findOrCreateItem(ItemDatabase database, String address, String name, ChatterType source, long accountId) {
		Chatter item = Chatter.findByAddress(database, address, source, accountId);
		if (item == null) {
			item = Chatter.create(address, source, name, accountId);
			item.save();
		}
		return item;
	}
	
	/**
	 * A username match wins; the phone lookup runs only for SMS accounts and phone-like addresses,
	 * and null means neither matched.
	 */
	static ContactMatch findContact(ItemDatabase database, String address, AccountSession account) {
		Contact contact = ContactResolver.findContactByUsername(database, address, account);
		if (contact != null) {
			return new ContactMatch(contact, ChatterType.ZIPIT);
		} else if (account.hasSms() && PhoneNumbers.isPhoneNumber(address)) {
			contact = ContactResolver.findContactByPhone(database, address);
			if (contact != null) {
				return new ContactMatch(contact, ChatterType.ZTEXT);
			}
		}
		return null;
	}
	
	static ContactMatch findContactById(ItemDatabase database, long id) {
		Contact contact = ContactResolver.loadContact(database, id);
		return contact != null ? new ContactMatch(contact, ChatterType.ZIPIT) : null;
	}
	
	/**
	 * Matches the exact name within the account; if several books match, the first returned is
	 * used, and no match gives null.
	 */
	static AddressBook findAddressBook(ItemDatabase database, String name, AccountSession account) {
		List<Criterion> queryParams = new ArrayList<Criterion>();
		queryParams.add(new LongCriterion("accountId", account.getItemId(), Operator.EQUALS));
		queryParams.add(new ColumnFilter("name", name, Operator.EQUALS));
		List<AddressBook> list = (List<AddressBook>)database.findAll(AddressBook.class, queryParams);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	static Contact findContactByUsername(ItemDatabase database, String username, AccountSession account) {
		List<Criterion> queryParams = new ArrayList<Criterion>();
		queryParams.add(new LongCriterion("accountId", account.getItemId(), Operator.EQUALS));
		queryParams.add(new ColumnFilter("username", username, Operator.EQUALS));
		List<Contact> list = (List<Contact>)database.findAll(Contact.class, queryParams);
		return list.size() > 0 ? list.get(0) : null;
	}
	
	static Contact loadContact(ItemDatabase database, long addressId) {
		/* Load the contact by id */
		return database.findById(Contact.class, addressId, false);
	}
	

	/**
	 * Finds the first contact whose cell, home, office or other phone equals the address string
	 * exactly, with each value quoted through SqlStrings.quote. A number stored in a different
	 * format does not match, and null means none did.
	 */
	static Contact findContactByPhone(ItemDatabase database, String recipient) {
		Contact contact = null;
		StringBuilder queryString = new StringBuilder();
		queryString.append("SELECT docid FROM contacts_v3");
		queryString.append(" WHERE cellphone = ").append(SqlStrings.quote(recipient));
		queryString.append(" OR homephone = ").append(SqlStrings.quote(recipient));
		queryString.append(" OR officephone = ").append(SqlStrings.quote(recipient));
		queryString.append(" OR otherphone = ").append(SqlStrings.quote(recipient));
		queryString.append(" LIMIT 1");
		Cursor cursor = database.rawQuery(queryString.toString());
		if (cursor.moveToNext()) {
			// The docid column is used as the Contact id for the full load.
			contact = database.findById(Contact.class, cursor.getLong(0), false);
		}
		cursor.close();
		return contact;
	}
}
