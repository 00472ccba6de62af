package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.content.DialogInterface;

import com.alberia.db.item.PageTemplate;
import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

/** The click listener for deleting a template.
 * @see DeleteTemplateDialog
 */
class DeleteClickListener implements DialogInterface.OnClickListener
{
	/** The parent dialog instance. */
	final DeleteTemplateDialog fragment;
	/** The template to delete. */
	final PageTemplate template;

	/** Create a click listener for the given dialog and template.
	 * @param fragment the dialog.
	 * @param template the template.
	 */
	DeleteClickListener(DeleteTemplateDialog fragment, PageTemplate template)
	{
		this.fragment = fragment;
		this.template = template;
	}

	/** Called when the user clicks the Delete button in the dialog.
	 * @param dialog the dialog the event happened in.
	 * @param which the ID of the button clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Deletion happens first, so the template is already gone when the target handles
		// RESULT_OK.
		template.delete();
		// Uses the target fragment and request code set by the caller. No data is attached.
		ActionBarDialogs.dispatchActivityResult(fragment.getActivity(), fragment.getTargetFragment(), fragment.getTargetRequestCode(), Activity.RESULT_OK);
	}
}
