/*
 * A contact-view row that, when reloaded, opens a chat compose screen addressed to the contact's
 * own username on the contact's account. The constructor fills in the row's subtitle, title and
 * chat icon. reload builds one recipient string and passes it, with the account id, to
 * MainActivity.sendCompose.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.ItemDatabase;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

class AccountChatAction extends ContactViewTab
{
	final ContactViewFragment	contactFragment;
	String						chatAddress	= "";
	
	public AccountChatAction(ContactViewFragment fragment, String label, String value)
	{
		super(fragment);
		contactFragment = fragment;
		chatAddress = value;
		setSubtitle(label);
		setTitle(chatAddress);
		setIcon(R.drawable.ic_chat);
	}
	
	@Override
	public void reload()
	{
		// The recipient has the form "Full Name <username>". For example, a contact named Jo with
		// username jo1 gives "Jo <jo1>".
		String fullName = contactFragment.contact.getFullName() + " <" + contactFragment.contact.getUsername() + ">";
		// If the account lookup throws, the error is logged and compose still runs with INVALID_ID
		// as the account id.
		long accountId = ItemDatabase.INVALID_ID;
		try
		{
			accountId = contactFragment.contact.getAccount().getItemId();
		}
		catch (ItemNotFoundException infe)
		{
			ContactViewFragment.logger.error(infe.getMessage(), infe);
		}
		
		ArrayList<String> recipientNames = new ArrayList<String>();
		recipientNames.add(fullName);
		MainActivity.sendCompose(recipientNames, accountId);
	}
}
