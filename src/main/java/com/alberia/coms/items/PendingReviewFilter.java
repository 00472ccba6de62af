package com.alberia.coms.items;

final class PendingReviewFilter implements ItemPredicate
{
	/**
	 * Filters all of the logged in items which are not accepted, expired or in
	 * trial.
	 */
	@Override
	public boolean matches(AccountSession i)
	{
		// Same as ReadyFilter except that visibility is not checked.
		return !i.isLocked() && i.hasCacAndUsername() && !i.isExpired() && !i.isTrial();
	}
}
