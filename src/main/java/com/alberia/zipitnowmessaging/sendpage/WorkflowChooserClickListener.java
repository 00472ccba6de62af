/*
 * On click, builds workflows for the activity's account, or for all accounts when that account is
 * null. It then shows them in a WorkflowChooser with request code 3 and no target fragment, tagged
 * with the chooser's class name.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

import com.alberia.zipitnowmessaging.Zipit;

class WorkflowChooserClickListener
implements View.OnClickListener
{
	final SendPageActivity activity;

	WorkflowChooserClickListener(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		final WorkflowChooser picker = WorkflowChooser.newInstance(activity.account == null
				? WorkflowChooser.buildWorkflowsForAllAccounts(
						Zipit.getInstance().getAccountManager(), Zipit.getInstance().getDatabase())
				: WorkflowChooser.buildWorkflowsForAccount(
						activity.account, Zipit.getInstance().getDatabase()));
		picker.setTargetFragment(null, 3);
		picker.show(activity.getSupportFragmentManager(),
				WorkflowChooser.class.getName());
	}
}
