package com.alberia.zipitnowmessaging.sendpage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alberia.db.item.PageTemplate;

/** A dialog fragment for deleting template items. */
public class DeleteTemplateDialog extends DialogFragment
{
	/** The key for the template item in this dialog's arguments. */
	public static final String TEMPLATE_KEY = "template";
	
	/** Create a dialog fragment based on the given template item.
	 * @param template the template to create the dialog for.
	 * @return the dialog fragment.
	 */
	public static DeleteTemplateDialog newInstance(PageTemplate template)
	{
		final DeleteTemplateDialog fragment = new DeleteTemplateDialog();
		final Bundle args = new Bundle();
		// The template travels in the arguments so it is still there when the fragment is
		// re-created.
		args.putParcelable(TEMPLATE_KEY, template);
		fragment.setArguments(args);
		return fragment;
	}
	
	/** Create the dialog, and prompt the user with an Android dialog to confirm deletion of the template.
	 * If the user selects the delete option, the template is deleted and a result is sent
	 * to the target fragment.
	 * @param savedInstanceState the dialog's saved state (not used by this class).
	 * @return the Android dialog to use.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final PageTemplate template = getTemplate();
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Cancel has no listener, so the dialog just closes and no result is sent.
		builder.setMessage("Are you sure you want to delete template \""+template.getTemplateName()+"\"?")
			.setPositiveButton("Delete", new DeleteClickListener(this, template))
			.setNegativeButton("Cancel", null)
			.setTitle("Delete template");

		return builder.create();
	}

	/** Get the template for this dialog.
	 * @return the template.
	 */
	PageTemplate getTemplate()
	{
		// Arguments exist only when the fragment was built through newInstance.
		return getArguments().getParcelable(TEMPLATE_KEY);
	}
}
