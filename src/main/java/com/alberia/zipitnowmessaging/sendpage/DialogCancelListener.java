/*
 * Sends a cancel of UserSelectDialog, such as the back key, to dismissDialog, the same path its
 * Cancel button takes.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final UserSelectDialog dialog;
	
	DialogCancelListener(UserSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.dialog.dismissDialog();
	}
}
