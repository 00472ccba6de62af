package com.alberia.db.adapters;

/**
 * A listener containing methods to handle the selection of items
 * 
 *
 */
public interface SelectionListener {
	
	/**
	 * this method is notified upon the selection of a contact
	 * item
	 * 
	 * @param item, Contact item that was selected
	 */
	public void onItemSelected(ContactItem item);
	
	/**
	 * this method is notified upon the deselection of a contact
	 * item
	 * 
	 * @param item, Contact item that was deselected
	 */
	public void onItemDeselected(ContactItem item);
	
}
