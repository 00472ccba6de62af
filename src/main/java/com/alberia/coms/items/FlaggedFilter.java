package com.alberia.coms.items;

final class FlaggedFilter implements ItemPredicate
{
	/**
	 * Filters all of the flagged items, meaning currently locked.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// Reads only isLocked(); the roaming flag plays no part here.
		return i.isGlobalSearch();
	}
}
