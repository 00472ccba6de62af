/*
 * Subclasses ItemIdSet without new fields or logic, forwarding both constructors unchanged.
 */
package com.alberia.db.filter;

import com.alberia.db.item.DbItem;

public class SecondItemIdSet extends ItemIdSet {
	
	public SecondItemIdSet(Class<? extends DbItem> type, long[] ids) {
		super(type, ids);
	}
	
	public SecondItemIdSet(Class<? extends DbItem> type, long id) {
		super(type, id);
	}
}
