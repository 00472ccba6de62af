/*
 * Holds a sorted array of ids for one DbItem type and tests membership by binary search.
 */
package com.alberia.db.filter;

import com.alberia.db.item.DbItem;

import java.util.Arrays;

public class ItemIdSet {
	

	public ItemIdSet(Class<? extends DbItem> type, long[] ids) {
		super();
		itemType = type;
		// Sorts the caller's array in place before copying it, so the argument is reordered too.
		Arrays.sort(ids);
		this.ids = Arrays.copyOf(ids, ids.length);
	}
	
	public ItemIdSet(Class<? extends DbItem> type, long id) {
		super();
		itemType = type;
		ids = new long[] { id };
	}
	
	
	public boolean contains(long id) {
		return Arrays.binarySearch(ids, id) >= 0;
	}
	
	
	public final Class<? extends DbItem> itemType;
	public final long[] ids;
}
