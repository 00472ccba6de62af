/*
 * An ItemIdSet subtype that adds no behaviour; its constructors pass straight through to
 * ItemIdSet.
 */
package com.alberia.db.filter;

import com.alberia.db.item.DbItem;

public class FirstItemIdSet extends ItemIdSet {

	public FirstItemIdSet(Class<? extends DbItem> type, long[] ids) {
		super(type, ids);
	}
	
	public FirstItemIdSet(Class<? extends DbItem> type, long id) {
		super(type, id);
	}
}
