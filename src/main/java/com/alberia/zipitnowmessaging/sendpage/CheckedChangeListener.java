/*
 * Forwards a row's checkbox change to the adapter's UserSelectDialog, together with the contact
 * bound when the listener was attached, so the dialog can update its selection and account filter.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.widget.CompoundButton;

import com.alberia.db.item.Contact;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final ContactAdapter adapter;
	final Contact contact;

	CheckedChangeListener(ContactAdapter adapter, Contact contact)
	{
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		adapter.dialog.onContactToggled(contact, isChecked);
	}
}
