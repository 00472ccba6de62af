/*
 * Handles the Cancel button of GroupSelectDialog by calling its dismissDialog, which leaves the
 * activity's paging groups unchanged.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class GroupCancelClickListener implements DialogInterface.OnClickListener
{
	final GroupSelectDialog dialog;
	
	GroupCancelClickListener(GroupSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.dialog.dismissDialog();
	}
}
