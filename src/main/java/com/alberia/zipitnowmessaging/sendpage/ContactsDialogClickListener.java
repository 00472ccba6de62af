/*
 * On click, opens the activity's contacts dialog and passes a copy of the activity's current
 * contact list in the dialog arguments.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

class ContactsDialogClickListener
implements View.OnClickListener
{
	final SendPageActivity activity;

	ContactsDialogClickListener(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		final Bundle args = new Bundle();
		// The list is copied into a new ArrayList because putParcelableArrayList takes an
		// ArrayList, so later edits to activity.contacts do not reach this bundle.
		args.putParcelableArrayList("contacts", 
				new ArrayList<Parcelable>(activity.contacts));
		activity.showDialog(SendPageActivity.CONTACTS_DIALOG, args);
	}
}
