/*
 * A contact-view row that starts a page request to one recipient built from its constructor
 * arguments. On reload it fills in a PageUserRecipient with the code as first name, the account
 * label as last name and the value as username. It then starts the intent that
 * PageRequest.createSendIntent returns for that single-recipient list.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;

import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

class PageRequestAction extends ContactViewTab
{
	final ContactViewFragment	contactFragment;
	String 				recipientCode = "";
	String 				recipientLabel = "";
	String				recipientTag = "";

	
	public PageRequestAction(ContactViewFragment fragment, String label, String code, String account, String name, String value)
	{
		super(fragment);
		contactFragment = fragment;
		recipientTag = value;
		recipientCode = code;
		recipientLabel = account;
		setSubtitle(label);
		setTitle(name);
		setIcon(R.drawable.ic_arrow_forward);
	}
	
	@Override
	public void reload()
	{
		PageUserRecipient recipient = new PageUserRecipient();
		try{
		// If the contact's account is missing, only a message is logged and the recipient keeps
		// the account id it was created with; the request is still sent.
		recipient.setAccountId(contactFragment.contact.getAccount().getItemId());
		}catch (ItemNotFoundException infe)
		{
			ContactViewFragment.logger.error("Account missing");
		}
		recipient.setFirstName(recipientCode);
		recipient.setLastName(recipientLabel);
		recipient.setUsername(recipientTag);
		ArrayList<PageUserRecipient> recipientList = new ArrayList<PageUserRecipient>();
		recipientList.add(recipient);
		// The account id is read back from the recipient, so it is either the one set above or the
		// recipient's initial value.
		Intent i = PageRequest.createSendIntent(contactFragment.getActivity(), recipient.getAccountId(), recipientList);
		contactFragment.getActivity().startActivity(i);
		

	}
}
