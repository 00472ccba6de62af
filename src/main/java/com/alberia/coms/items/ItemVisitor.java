package com.alberia.coms.items;

/**
 * A visitor pattern that is used to coerce a task to be performed on all items.
 */
public interface ItemVisitor
{
	/**
	 * Visits an item and runs a task.
	 * 
	 * @param item
	 *            item to process.
	 */
	public void visit(AccountSession item);
}
