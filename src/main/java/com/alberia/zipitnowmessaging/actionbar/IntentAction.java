/*
 * Base for rows whose action launches another app. Subclasses supply the intent and a subtitle,
 * and reload opens the intent through a chooser titled with that subtitle.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

abstract class IntentAction extends ContactViewTab
{
	final ContactViewFragment	contactFragment;
	
	IntentAction(ContactViewFragment fragment)
	{
		super(fragment);
		contactFragment = fragment;
	}
	
	@Override
	public void reload()
	{
		try
		{
			// Any exception from starting the chooser is logged and shown as a long toast instead
			// of being thrown on.
			contactFragment.startActivity(Intent.createChooser(createIntent(), getSubtitle()));
		}
		catch (Exception me)
		{
			ContactViewFragment.logger.error(me.getMessage(), me);
			Toast.makeText(contactFragment.getActivity(), "Item unavailable", Toast.LENGTH_LONG).show();
		}
	}
	
	public boolean isAvailable()
	{
		// The row is available only if at least one activity matches a freshly built intent under
		// MATCH_DEFAULT_ONLY.
		return contactFragment.getActivity().getPackageManager().queryIntentActivities(createIntent(), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
	
	@Override
	public abstract String getSubtitle();
	
	public abstract Intent createIntent();
}
