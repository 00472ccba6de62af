/*
 * On click, opens the activity's response options dialog through showDialog with the id
 * ActionBarDialogs.responseOptionsDialog.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class ShowAlternateDialogListener
implements View.OnClickListener
{
	final SendPageActivity activity;

	ShowAlternateDialogListener(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		activity.showDialog(ActionBarDialogs.responseOptionsDialog);
	}
}
