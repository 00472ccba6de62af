/*
 * Turns a tap on a row of the contact list into a selection on the owning fragment.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alberia.db.item.Contact;

class ContactClickListener2 implements AdapterView.OnItemClickListener {
	
	final ContactsActionBarFragment fragment;

	ContactClickListener2(ContactsActionBarFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact c = null;

		// A failed lookup is logged and shown as a short toast, leaving c null so nothing is
		// selected.
		try {
			c = fragment.contactAdapter.getContact(position);
		} catch (Exception e) {
			ContactsActionBarFragment.LOG.error("Unable to retrieve contact at index " + position, e);
			Toast.makeText(fragment.getActivity(), "Unable to view contact", Toast.LENGTH_SHORT).show();
		}

		if (c != null) {
			fragment.selectContact(c);
		}
	}
}
