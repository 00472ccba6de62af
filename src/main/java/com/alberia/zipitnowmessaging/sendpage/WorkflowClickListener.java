/*
 * Turns a tap on a chooser entry into a RESULT_OK result for the given fragment and request code.
 * The result carries the chosen AccountWorkflow in the extra "account_workflow".
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

import java.util.List;

class WorkflowClickListener implements DialogInterface.OnClickListener
{
	private final List<WorkflowChooser.AccountWorkflow> workflows;
	private final Activity activity;
	private final Fragment fragment;
	private final int requestCode;

	WorkflowClickListener(List<WorkflowChooser.AccountWorkflow> workflows, Activity activity, Fragment fragment, int requestCode)
	{
		this.workflows = workflows;
		this.activity = activity;
		this.fragment = fragment;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		final WorkflowChooser.AccountWorkflow workflow;
		
		// The last position sends a null workflow instead of its list entry. For example, with
		// four workflows, taps 0 to 2 send workflows.get(which) and tap 3 sends null.
		if (which == workflows.size() - 1)
			workflow = null;
		else
			workflow = workflows.get(which);
				
		final Intent data = new Intent();
		data.putExtra("account_workflow", workflow);

		ActionBarDialogs.dispatchActivityResultWithData(activity, fragment, requestCode, Activity.RESULT_OK, data);
	}
}
