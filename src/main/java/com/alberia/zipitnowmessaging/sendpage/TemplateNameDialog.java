/*
 * Dialog fragment that asks for a template name. A factory stores the template, and optionally a
 * prefilled name, in the fragment arguments. onCreateDialog inflates the name field and wires Save
 * to SaveTemplateClickListener, which reads nameField and getTemplate back from this fragment.
 * Keeping the template in the arguments lets it survive recreation of the fragment.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.palm.R;

public class TemplateNameDialog extends DialogFragment {
	
	public static final String TEMPLATE_ARG = "template";
	private static final String NAME_ARG = "name";
	
	/**
	 * Package-visible so the save listener can read it; it stays null until onCreateDialog runs.
	 */
	EditText nameField;
	
	public static TemplateNameDialog newInstance(PageTemplate template) {
		TemplateNameDialog diag = new TemplateNameDialog();
		Bundle args = new Bundle();
		args.putParcelable(TEMPLATE_ARG, template);
		diag.setArguments(args);
		return diag;
	}
	
	public static TemplateNameDialog newInstance(PageTemplate template, String name) {
		TemplateNameDialog diag = new TemplateNameDialog();
		Bundle args = new Bundle();
		args.putParcelable(TEMPLATE_ARG, template);
		args.putString(NAME_ARG, name);
		diag.setArguments(args);
		return diag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.save, null);
		nameField = (EditText) view.findViewById(R.id.template_name);
		String name = getName();
		// Only the two-argument factory sets a name, so the one-argument path leaves the field
		// blank.
		if (name != null && name.length() > 0) nameField.setText(name);
		return new AlertDialog.Builder(getActivity()).setView(view)
				.setPositiveButton("Save", new SaveTemplateClickListener(this))
				.setNegativeButton("Cancel", null).setTitle("Save template").create();
	}
	
	PageTemplate getTemplate() {
		return getArguments().getParcelable(TEMPLATE_ARG);
	}
	
	String getName() {
		return getArguments().getString(NAME_ARG);
	}
}
