package com.alberia.coms.items;

final class OpenUnclaimedFilter implements ItemPredicate
{
	/**
	 * Filters all of the open, unclaimed items.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// A subset of OpenFilter: starred, and neither roaming nor expired.
		return i.hasSms() &&
				!i.isLocked() &&
				!i.isExpired();
	}
}
