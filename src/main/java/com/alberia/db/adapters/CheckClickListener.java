/*
 * Toggles a contact's selection when its row or checkbox is clicked: it asks the adapter whether
 * the id is selected, calls select or deselect, then refreshes the list.
 */
package com.alberia.db.adapters;

import android.view.View;

/**
 * OnClickListener Class
 * 
 *
 */
class CheckClickListener implements View.OnClickListener {
		
	final ContactSelectionAdapter adapter;
	final ContactItem item;
	final long id;
	
	CheckClickListener(ContactSelectionAdapter adapter, long id, ContactItem item) {
		this.adapter = adapter;
		this.id = id;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if(adapter.isSelected(id)) {
			adapter.deselect(item);
		} else {
			adapter.select(item);
		}
		adapter.notifyDataSetChanged();
	}
}
