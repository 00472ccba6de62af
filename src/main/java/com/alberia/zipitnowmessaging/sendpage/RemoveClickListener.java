package com.alberia.zipitnowmessaging.sendpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alberia.zipitnowmessaging.actionbar.ActionBarDialogs;

/** The click listener for removing an attachment.
 * @see RemoveAttachmentDialog
 */
class RemoveClickListener implements DialogInterface.OnClickListener
{
	/** The parent dialog instance. */
	final RemoveAttachmentDialog dialog;

	/** Create a listener for the given dialog.
	 * @param dialog the dialog to listen for.
	 */
	RemoveClickListener(RemoveAttachmentDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Called when the user clicks the Remove button in the dialog.
	 * @param dialog the dialog the event happened in.
	 * @param which the ID of the button clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		final Intent data = new Intent();
		// The extras reuse the argument keys, so the receiver reads them with the same constants.
		data.putExtra(RemoveAttachmentDialog.PATH_KEY, this.dialog.getPath());
		data.putExtra(RemoveAttachmentDialog.FILENAME_KEY, this.dialog.getFilename());
		// Nothing is removed here; the target fragment acts on the result with its request code.
		ActionBarDialogs.dispatchActivityResultWithData(this.dialog.getActivity(), this.dialog.getTargetFragment(), this.dialog.getTargetRequestCode(), Activity.RESULT_OK, data);
	}
}
