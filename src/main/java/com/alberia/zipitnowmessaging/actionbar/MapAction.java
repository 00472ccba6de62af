/*
 * A contact-view row that opens a map search for an address through the IntentAction chooser. The
 * row is unavailable on devices that DeviceCheck flags as special.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.net.Uri;

import com.alberia.util.DeviceCheck;
import com.alberia.zipitnowmessaging.palm.R;

class MapAction extends IntentAction
{
	final ContactViewFragment	contactFragment3;
	String						locationAddress	= "";
	
	public MapAction(ContactViewFragment fragment, String label, String address)
	{
		super(fragment);
		contactFragment3 = fragment;
		locationAddress = address;
		setSubtitle(label);
		setTitle(locationAddress);
		setIcon(R.drawable.ic_map);
	}
	
	@Override
	public Intent createIntent()
	{
		// The address is URI-encoded into the q parameter. For example, "1 Main St" becomes
		// geo:0,0?q=1%20Main%20St.
		Uri mapLink = Uri.parse("geo:0,0?q=" + Uri.encode(locationAddress));
		return new Intent(Intent.ACTION_VIEW, mapLink);
	}
	
	@Override
	public String getSubtitle()
	{
		return contactFragment3.getString(R.string.open_map);
	}
	
	@Override
	public boolean isAvailable()
	{
		// Both the base check for a handling activity and the device check must pass.
		return super.isAvailable() && !DeviceCheck.isSpecialDevice();
	}
}
