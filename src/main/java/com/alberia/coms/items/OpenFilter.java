package com.alberia.coms.items;

final class OpenFilter implements ItemPredicate
{
	/**
	 * Filters all of the open items.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// Every starred item matches, whatever its roaming or expiry state.
		return i.hasSms();
	}
}
