package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

class ShowExpirationDialogClickListener
implements View.OnClickListener
{
	final SendPageActivity activity;

	ShowExpirationDialogClickListener(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		// Any click opens the expiration dialog; the clicked view is not read.
		activity.showDialog(SendPageActivity.EXPIRATION_DIALOG);
	}
}
