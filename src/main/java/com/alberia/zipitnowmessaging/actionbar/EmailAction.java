/*
 * A contact-view row that opens an email composer for one address through the chooser built by
 * IntentAction. The row's title is the address, while its subtitle comes from the send_email
 * string.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;

import com.alberia.zipitnowmessaging.palm.R;

class EmailAction extends IntentAction
{
	final ContactViewFragment	contactFragment2;
	String						emailAddress	= "";
	
	public EmailAction(ContactViewFragment fragment, String label, String email)
	{
		super(fragment);
		contactFragment2 = fragment;
		emailAddress = email;
		setSubtitle(label);
		setTitle(emailAddress);
		setIcon(R.drawable.ic_mail);
	}
	
	@Override
	public Intent createIntent()
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		// EXTRA_EMAIL takes an array of addresses; this array holds only the row's address.
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddress });
		return intent;
	}
	
	@Override
	public String getSubtitle()
	{
		return contactFragment2.getString(R.string.send_email);
	}
}
