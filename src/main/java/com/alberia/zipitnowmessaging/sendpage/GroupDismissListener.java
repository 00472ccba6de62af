/*
 * Sends a cancel of GroupSelectDialog, such as the back key, to dismissDialog, the same path its
 * Cancel button takes.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class GroupDismissListener implements DialogInterface.OnCancelListener
{
	final GroupSelectDialog dialog;
	
	GroupDismissListener(GroupSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.dialog.dismissDialog();
	}
}
