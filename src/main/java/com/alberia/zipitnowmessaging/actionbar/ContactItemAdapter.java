/*
 * Adapts a list of ContactViewTab rows into list items built from the contact_view_item layout,
 * each showing the tab's texts and icon. The adapter keeps its own reference to the same list it
 * hands to ArrayAdapter, and it reads rows by position from that reference.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

class ContactItemAdapter extends ArrayAdapter<ContactViewTab>
{
	private final ArrayList<ContactViewTab>	items;
	private final LayoutInflater			inflater;
	final ContactViewFragment				contactFragment;
	
	public ContactItemAdapter(ContactViewFragment fragment, Context context, int textViewResourceId, ArrayList<ContactViewTab> items)
	{
		super(context, textViewResourceId, items);
		
		this.contactFragment = fragment;
		// The inflater comes from the fragment's activity, so the fragment must be attached when
		// the adapter is built; otherwise getActivity() returns null here.
		inflater = (LayoutInflater) contactFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	@Override
	public void clear()
	{
		// The held list is emptied first, then ArrayAdapter's clear runs and notifies observers of
		// the change.
		items.clear();
		super.clear();
	}
	
	private ContactViewTab getActionItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Views handed back for reuse are filled in again instead of being inflated anew.
		if (view == null)
			view = inflater.inflate(R.layout.contact_view_item, null);
		
		ContactViewTab actionItem = getActionItem(position);
		
		TextView message = (TextView) view.findViewById(R.id.contactView_title);
		// The tab's subtitle fills the title view and its title fills the info view, so for intent
		// rows the action string appears above the value.
		message.setText(actionItem.getSubtitle());
		
		message = (TextView) view.findViewById(R.id.contactView_info);
		message.setText(actionItem.getTitle());
		
		ImageView icon = (ImageView) view.findViewById(R.id.contactView_icon);
		// The icon is a drawable resource id; 0 means no icon. Recycled rows
		// must clear the icon or keep the previous row's image.
		if (actionItem.getIcon() != 0)
			icon.setImageResource(actionItem.getIcon());
		else
			icon.setImageDrawable(null);
		return view;
	}
}
