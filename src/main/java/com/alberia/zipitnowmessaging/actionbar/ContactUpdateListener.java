/*
 * Listens for contact events. When an event matches the contact the fragment is showing, it swaps
 * in the new contact object and rebuilds the action rows if the fragment is resumed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.events.PageEventDispatcher;
import com.alberia.db.item.Contact;

class ContactUpdateListener extends PageEventDispatcher
{
	final ContactViewFragment	contactFragment;
	
	ContactUpdateListener(ContactViewFragment fragment)
	{
		super();
		contactFragment = fragment;
	}
	
	@Override
	public void onContact(AccountSession session, Contact contact, String status)
	{
		// A match needs the session's account id and a username equal ignoring case; events are
		// ignored when no contact is shown.
		if (contactFragment.contact != null && contactFragment.contact.getAccountId() == session.getItemId() && contactFragment.contact.getUsername().equalsIgnoreCase(contact.getUsername()))
		{
			contactFragment.contact = contact;
			// When the fragment is not resumed, only the stored contact is replaced and no rows
			// are rebuilt.
			if (contactFragment.isResumed())
				contactFragment.populateActions(contact);
		}
	}
}
