package com.alberia.coms.items;

final class ActiveFilter implements ItemPredicate
{
	/**
	 * Filters all of the active items.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// Delegates entirely to isActive(); no other flag is consulted.
		return i.isActive();
	}
}
