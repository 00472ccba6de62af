/*
 * A contact-view row that offers to call a phone number. Its title shows the name and the
 * formatted number, and the IntentAction base launches an ACTION_CALL intent for a tel: URI
 * through a chooser.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.net.Uri;

import com.alberia.util.DeviceCheck;
import com.alberia.util.StringUtils;
import com.alberia.zipitnowmessaging.palm.R;

class CallAction extends IntentAction
{
	final ContactViewFragment	contactFragment4;
	
	String					phoneNumber	= "";
	
	public CallAction(ContactViewFragment fragment, String label, String number, String name)
	{
		super(fragment);
		contactFragment4 = fragment;
		
		phoneNumber = number;
		
		setSubtitle(label);
		setTitle(name + ": " + StringUtils.formatPhoneNumber(phoneNumber));
		
		setIcon(R.drawable.ic_phone);
	}
	
	@Override
	public Intent createIntent()
	{
		String uri = "tel:" + phoneNumber;
		return new Intent(Intent.ACTION_CALL, Uri.parse(uri));
	}
	
	@Override
	public String getSubtitle()
	{
		// This overrides the label set in the constructor, so both the row's subtitle and the
		// chooser title come from this string resource.
		return contactFragment4.getString(R.string.start_call);
	}
	
	@Override
	public boolean isAvailable()
	{
		// The row is available only when some activity handles the call intent and DeviceCheck
		// does not flag the device as special.
		return super.isAvailable() && !DeviceCheck.isSpecialDevice();
	}
}
