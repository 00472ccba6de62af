package com.alberia.coms.items;

/**
 * A predicate that is used for matching items based on an item's unique id.
 */
class IdPredicate implements ItemPredicate
{
	/**
	 * Creates a new matching predicate.
	 * 
	 * @param id
	 *            item id to match.
	 */
	public IdPredicate(long id)
	{
		this.itemId = id;
	}
	
	@Override
	public boolean matches(AccountSession i)
	{
		// Ids are taken from getItemId(), the same value toIds produces.
		return i.getItemId() == this.itemId;
	}
	
	private final long itemId;
}
