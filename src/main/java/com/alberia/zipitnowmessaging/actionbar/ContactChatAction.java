/*
 * A contact-view row that opens chat compose to one specific address of the contact, such as a
 * phone number, using the contact's stored account id. The recipient uses this row's own address
 * rather than the contact's username.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.ArrayList;

class ContactChatAction extends ContactViewTab
{
	final ContactViewFragment	contactFragment;
	String						chatAddress	= "";
	
	public ContactChatAction(ContactViewFragment fragment, String label, String value, String name)
	{
		super(fragment);
		contactFragment = fragment;
		chatAddress = value;
		setSubtitle(label);
		setTitle(name + ": " + StringUtils.formatPhoneNumber(chatAddress));
		setIcon(R.drawable.ic_chat);
	}
	
	@Override
	public void reload()
	{
		ArrayList<String> recipientNames = new ArrayList<String>();
		// For example, full name Jo and address 5551234 give "Jo <5551234>".
		String fullName = contactFragment.contact.getFullName() + " <" + chatAddress + ">";
		recipientNames.add(fullName);
		MainActivity.sendCompose(recipientNames, contactFragment.contact.getAccountId());
	}
}
