/*
 * On click, opens the activity's priority dialog through showDialog with the id
 * ActionBarDialogs.priorityDialog.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class ShowSendDialogListener
implements View.OnClickListener
{
	final SendPageActivity activity;

	ShowSendDialogListener(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		activity.showDialog(ActionBarDialogs.priorityDialog);
	}
}
