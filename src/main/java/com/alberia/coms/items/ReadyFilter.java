package com.alberia.coms.items;

final class ReadyFilter implements ItemPredicate
{
	/**
	 * Filters all of the ready items.
	 */
	@Override
	public boolean matches(AccountSession session)
	{
		// Equals PendingReviewFilter with the added requirement of being visible.
		return session.isPagingPermission() && !session.isLocked() && session.hasCacAndUsername() && !session.isExpired() && !session.isTrial();
	}
}
