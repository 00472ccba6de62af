/*
 * Copies one message row into immutable fields, reading columns by position in the order of
 * projection, and answers expiry and account lookups from those fields.
 */
package com.alberia.db.adapters;

import android.database.Cursor;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemCache;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.Priority;

import java.util.Date;

/**
 * a class containing a message summary
 * 
 */
public class MessageSummary {
	
	public final String sender;

	public final String subject;

	public final Priority priority;

	public final boolean hasResponse;
	
	public final long accountId;

	public final Date initiated;

	public final Date expiration;

	public final long id;
	
	static String[] projection = { "docid as _id",
		"sender",
		"subject",
		"priority",
		"initiated",
		"accountId",
		"LENGTH(response) > 0",
		"expiration"
	};
	
	public MessageSummary(Cursor from) {
		id = from.getLong(0);
		sender = from.getString(1);
		subject = from.getString(2);
		// Priority is stored as an enum ordinal; a value of 2 picks the third Priority constant.
		priority = Priority.values()[from.getInt(3)];
		initiated = new Date(from.getLong(4));
		accountId = from.getLong(5);
		// Column 6 is the response-length test, so true means a non-empty response.
		hasResponse = from.getInt(6) > 0;
		expiration = new Date(from.getLong(7));
	}
	
	/**
	 * The test is strict, so a message whose expiration equals currentTime is not yet expired.
	 */
	public boolean isExpiredAt(Date currentTime) {
		return expiration.before(currentTime);
	}
	
	public AccountSession lookupAccount(ItemCache cache) throws ItemNotFoundException {
		return cache.getById(accountId);
	}
}
