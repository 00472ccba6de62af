/*
 * Holds one contact row read from a cursor built with the projection below, and resolves the
 * contact's account from its stored account id.
 */
package com.alberia.db.adapters;

import android.database.Cursor;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.Zipit;

/**
 * this Class represents a contact item
 * 
 *
 */
public class ContactItem {
	
	/**
	 * Column order must match bind: the id as _id, then the trimmed first and last name, then
	 * accountId.
	 */
	static String[] projection = { 
		ContactCursorAdapter.contactPrototype.getTableName() + "." + ItemDatabase.DOCID_COLUMN + " as _id", 
		"TRIM(" + ContactCursorAdapter.contactPrototype.getTableName() + ".firstName || ' ' || " + ContactCursorAdapter.contactPrototype.getTableName() + ".lastName) AS displayName", 
		"accountId" };
	
	public long id, accountId;
	public String displayName;
	
	/**
	 * Reads columns by index, so the cursor must have been queried with projection.
	 */
	public void bind(Cursor cursor) {
		id = cursor.getLong(0);
		displayName = cursor.getString(1);
		accountId = cursor.getLong(2);
	}
	
	/**
	 * this method is an accessor
	 * 
	 * @return the account this contact belongs to
	 */
	public AccountSession getAccount() throws ItemNotFoundException {
		return Zipit.getInstance().getAccountManager().getById(accountId);
	}
}
