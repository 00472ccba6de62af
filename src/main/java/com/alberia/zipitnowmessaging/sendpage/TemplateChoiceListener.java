/*
 * Handles a tap on a template row by sending the tapped template back as an OK result to the
 * picker's target, with the picker's request code.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

class TemplateChoiceListener
implements DialogInterface.OnClickListener
{
	final TemplatePickerDialog picker;

	TemplateChoiceListener(final TemplatePickerDialog picker)
	{
		this.picker = picker;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// which is the row position and indexes templates directly; this matches because
		// loadTemplates adds to the adapter in list order.
		final PageTemplate pageTemplate =
				picker.templates.get(which);
		final Intent data = new Intent();
		data.putExtra(TemplatePickerDialog.TEMPLATE_EXTRA_KEY, pageTemplate);
		ActionBarDialogs.dispatchActivityResultWithData(picker.getActivity(),
				picker.getTargetFragment(), picker.getTargetRequestCode(),
				Activity.RESULT_OK, data);
	}
}
