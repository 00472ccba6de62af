package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PagingGroup;

import java.util.Comparator;

/**
 * Orders paging groups by getName, ignoring case. A null name throws.
 */
final class PagingGroupNameComparator  implements Comparator {

	@Override
	public int compare(Object oneObj, Object twoObj) {
		return compareByName((PagingGroup) oneObj, (PagingGroup) twoObj);
	}

	public int compareByName(PagingGroup one, PagingGroup two) {
		return one.getName().compareToIgnoreCase(two.getName());
		
	}

}
