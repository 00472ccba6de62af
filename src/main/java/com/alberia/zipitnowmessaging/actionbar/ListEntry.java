/*
 * Plain mutable holder pairing a database item with a count, an unread flag and a date for one
 * list row.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.db.item.DbItem;

import java.util.Date;

class ListEntry {
	public DbItem item;
	public int count;
	public boolean unread;
	public Date date;

	public ListEntry(DbItem item, int count, boolean unread, Date date) {
		this.item = item;
		this.count = count;
		this.unread = unread;
		this.date = date;
	}
}
