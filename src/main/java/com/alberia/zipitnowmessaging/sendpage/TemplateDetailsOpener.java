package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.db.item.PageTemplate;

class TemplateDetailsOpener
implements TemplateSelectionListener
{
	final TemplatePickerDialog picker;

	TemplateDetailsOpener(final TemplatePickerDialog picker)
	{
		this.picker = picker;
	}

	@Override
	public void onTemplateSelected(final PageTemplate template)
	{
		// Opens a delete dialog for the tapped template, with the picker as its target.
		final DeleteTemplateDialog deleteDialog =
				DeleteTemplateDialog.newInstance(
						template);
		// Request code 1 equals the picker's REQUEST_CODE_EDIT, so an OK result from this dialog
		// makes the picker reload its templates.
		deleteDialog.setTargetFragment(picker,
				1);
		deleteDialog.show(picker.getFragmentManager(),
				DeleteTemplateDialog.class.getName());
	}
}
