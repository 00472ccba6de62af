/*
 * On click, shows the template picker, then sets no target fragment and request code 5, which the
 * picker passes as getTargetRequestCode() when it dispatches results.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

class TemplatePickerClickListener
implements View.OnClickListener
{
	final SendPageActivity activity;

	TemplatePickerClickListener(final SendPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		final TemplatePickerDialog dialog = new TemplatePickerDialog();
		dialog.show(activity.getSupportFragmentManager(),
				TemplatePickerDialog.class.getName());
		dialog.setTargetFragment(null,
				5);
	}
}
