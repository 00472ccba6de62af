/*
 * Shows contacts from a cursor as checkbox rows and tracks which contact ids are checked. The
 * checked ids sit in a list kept sorted so isSelected can binary-search it. Each bound row gets a
 * CheckClickListener that calls isSelected, then select or deselect. An optional SelectionListener
 * is told of each change.
 */
package com.alberia.db.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.zipitnowmessaging.palm.R;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * this class handles checkboxes for contacts
 * 
 *
 */
public class ContactSelectionAdapter extends ContactCursorAdapter {
	
	private static final Logger log = Logger.getLogger(ContactSelectionAdapter.class);

	/**
	 * Kept in ascending order: every insertion is followed by a sort, or the binary search in
	 * isSelected gives wrong answers.
	 */
	private final ArrayList<Long> selectedIds = new ArrayList<Long>();
	
	private SelectionListener listener;
	
	private final LayoutInflater inflater2;

	public ContactSelectionAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		inflater2 = LayoutInflater.from(context);
	}

	/**
	 * this method sets the Id's for checkboxes
	 * 
	 * @param selectedIds, array of ids
	 */
	public void setSelectedIds(long[] selectedIds) {
		this.selectedIds.clear();
		for(long id : selectedIds) {
			this.selectedIds.add(id);
		}
		Collections.sort(this.selectedIds);
	}
	
	/**
	 * this method sets the Id's for checkboxes
	 * 
	 * @param selectedIds, a list of ids
	 */
	public void setSelectedIds(List<Long> selectedIds) {
		this.selectedIds.clear();
		this.selectedIds.addAll(selectedIds);
		Collections.sort(this.selectedIds);
	}
	
	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater2.inflate(R.layout.contact_item_checkbox, null);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ContactItem item;
		if(view.getTag() != null)
			item = (ContactItem) view.getTag();
		else
			item = new ContactItem();
		view.setTag(item);
		// A failed read is only logged and the row is still drawn, using the values the item
		// already held.
		try {
			item.bind(cursor);
		} catch (Exception e) {
			log.error("Unable to read contact", e);
		}
		long id = item.id;
		
		View color = view.findViewById(R.id.contactItem_Color);
		try {
			// Visibility is reset first because a recycled row may have been hidden for an earlier
			// contact with no account.
			color.setVisibility(View.VISIBLE);
			color.setBackgroundColor(item.getAccount().getColor());
		} catch (ItemNotFoundException e) {
			color.setVisibility(View.INVISIBLE);
		}
		
		TextView text = (TextView) view.findViewById(R.id.contactItem_Summary);
		text.setText(item.displayName);
		
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.contactItem_CheckBox);
		checkbox.setChecked(isSelected(id));
		
		// Registered on both the row and the checkbox, so a click on either toggles the same id.
		CheckClickListener listener = new CheckClickListener(this, id, item);
		view.setOnClickListener(listener);
		checkbox.setOnClickListener(listener);
		
	}
	
	boolean isSelected(long id) {
		return Collections.binarySearch(selectedIds, id) >= 0;
	}
	
	void select(ContactItem contact) {
		selectedIds.add(contact.id);
		Collections.sort(selectedIds);
		if(listener != null) {
			listener.onItemSelected(contact);
		}
	}
	
	void deselect(ContactItem contact) {
		// contact.id is a long, so it is boxed and remove(Object) drops the first equal entry;
		// removal leaves the list sorted.
		selectedIds.remove(contact.id);
		if(listener != null) {
			listener.onItemDeselected(contact);
		}
	}
	
	public boolean hasSelection() {
		return selectedIds.size() > 0;
	}
	
	public List<Long> getSelectedIds() {
		return new ArrayList<Long>(selectedIds);
	}
	
}
