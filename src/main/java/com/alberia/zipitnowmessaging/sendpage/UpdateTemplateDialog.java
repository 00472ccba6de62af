package com.alberia.zipitnowmessaging.sendpage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.db.item.PageTemplate;

/**
 * Asks whether the loaded template is to be overwritten by the form. The template passed in
 * already carries the stored template's id and name.
 */
public class UpdateTemplateDialog extends DialogFragment {
	
	public static final String TEMPLATE_ARG = "template";
	
	public static UpdateTemplateDialog newInstance(PageTemplate template) {
		UpdateTemplateDialog diag = new UpdateTemplateDialog();
		Bundle args = new Bundle();
		args.putParcelable(TEMPLATE_ARG, template);
		diag.setArguments(args);
		return diag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage("Update template \"" + getTemplate().getTemplateName() + "\"?")
				.setPositiveButton("Update", new UpdateTemplateClickListener(this))
				.setNegativeButton("Cancel", null).setTitle("Update template").create();
	}
	
	PageTemplate getTemplate() {
		return getArguments().getParcelable(TEMPLATE_ARG);
	}
}
