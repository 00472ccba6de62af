package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PagingGroup;

import java.io.Serializable;
import java.util.Comparator;

class PagingGroupComparator
implements Serializable, Comparator
{
	private static final long serialVersionUID = 6180733078202858616L;

	/**
	 * Sorts by getName ignoring case, then by account id ascending when names tie.
	 */
	public int compareGroups(final PagingGroup group1, final PagingGroup group2)
	{
		int c = group1.getName().compareToIgnoreCase(group2.getName());
		
		if (c == 0)
		{
			// Example: account ids 7 and 5 give a positive value, so the group from account 7 sorts later.
			c = Long.compare(group1.getAccountId(), group2.getAccountId());
		}
		
		return c;
	}

	@Override
	public int compare(final Object o1, final Object o2)
	{
		return compareGroups((PagingGroup) o1, (PagingGroup) o2);
	}
}
