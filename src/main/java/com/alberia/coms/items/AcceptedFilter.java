package com.alberia.coms.items;

final class AcceptedFilter implements ItemPredicate
{
	/**
	 * Filters all of the accepted items.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// Roaming alone is not enough; the session must also be logged in.
		return i.isLocked() && i.hasCacAndUsername();
	}
}
