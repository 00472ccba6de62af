/*
 * Handles the Cancel button of UserSelectDialog by calling its dismissDialog, which leaves the
 * activity's contacts unchanged.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final UserSelectDialog dialog;
	
	CancelClickListener(UserSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.dialog.dismissDialog();
	}
}
