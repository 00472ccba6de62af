/*
 * Dialog listing all stored page templates, where tapping a row returns that template to the
 * caller and the info button opens a delete dialog. An OK result from that dialog reloads the list
 * and reports a change to the caller. All results go out through ActionBarDialogs with this
 * dialog's target fragment and request code.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alberia.db.query.Query;
import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

public class TemplatePickerDialog
extends DialogFragment
{
	public static final String TEMPLATE_EXTRA_KEY = "template";
	/**
	 * Result code dispatched to the caller after a reload, sent even when no templates remain.
	 */
	public static final int RESULT_TEMPLATES_CHANGED = -2;
	private static final int REQUEST_CODE_EDIT = 1;
	private TemplateAdapter adapter;
	/**
	 * Filled by loadTemplates; row positions index into it, so it has to stay in the same order as
	 * the adapter.
	 */
	List<PageTemplate> templates;

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// The adapter has to exist before loadTemplates runs, because that method clears and
		// refills it.
		adapter = new TemplateAdapter(getActivity(),
				R.layout.template_item);
		loadTemplates();

		// With no templates a toast is shown, but an empty dialog is still created and returned.
		if (templates.size() == 0)
		{
			Toast.makeText(getActivity(),
					"No templates available",
					Toast.LENGTH_SHORT).show();
		}

		adapter.setListener(new TemplateDetailsOpener(this));

		final AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity());

		return builder.setAdapter(adapter,
				new TemplateChoiceListener(this))
				.setTitle("Templates")
				.create();
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		// Other request codes and non-OK results are ignored.
		if (requestCode == REQUEST_CODE_EDIT &&
				resultCode == Activity.RESULT_OK)
		{
			loadTemplates();
			ActionBarDialogs.dispatchActivityResult(getActivity(), getTargetFragment(),
					getTargetRequestCode(), RESULT_TEMPLATES_CHANGED);

			if (templates.size() == 0)
			{
				// Closes the picker once the last template is gone.
				dismiss();
			}
		}
	}

	private void loadTemplates()
	{
		// Every stored template is of an account on the device or of none: wiping an account
		// deletes its templates.
		final Query<PageTemplate> pageTemplateQuery =
				new Query<PageTemplate>(PageTemplate.class);

		// Runs an unfiltered query, then replaces the adapter contents in the same order.
		templates = Zipit.getInstance().getDatabase().findAll(pageTemplateQuery);
		adapter.clear();

		for (final PageTemplate pageTemplate : templates)
		{
			adapter.add(pageTemplate);
		}
	}
}
