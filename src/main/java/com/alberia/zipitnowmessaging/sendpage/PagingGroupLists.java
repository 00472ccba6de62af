/*
 * Holds two lists of paging groups side by side, stored as passed in and not copied.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PagingGroup;

import java.util.List;

class PagingGroupLists
{
	/**
	 * The package can read this field directly or through getGroups, while otherGroups can be
	 * reached only through its getter.
	 */
	final List<PagingGroup> groups;
	private final List<PagingGroup> otherGroups;

	PagingGroupLists(final List<PagingGroup> groups,
					 final List<PagingGroup> otherGroups)
	{
		this.groups = groups;
		this.otherGroups = otherGroups;
	}

	List<PagingGroup> getGroups()
	{
		return groups;
	}

	List<PagingGroup> getOtherGroups()
	{
		return otherGroups;
	}
}
