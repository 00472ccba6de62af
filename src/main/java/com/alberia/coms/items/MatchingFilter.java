package com.alberia.coms.items;

final class MatchingFilter implements ItemPredicate
{
	/**
	 * Filters all of the matching items, meaning they are visible.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// Visibility alone decides; ReadyFilter adds further conditions on top.
		return i.isPagingPermission();
	}
}
