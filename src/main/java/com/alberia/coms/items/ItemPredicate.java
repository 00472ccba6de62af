package com.alberia.coms.items;

/**
 * A predicate used for matching items within a collection of items.
 */
public interface ItemPredicate
{
	/**
	 * Determines if an item matches the specified criteria.
	 * 
	 * @param item
	 *            item to determine the match with.
	 * @return true if it matches, otherwise false.
	 */
	public boolean matches(AccountSession item);
}
