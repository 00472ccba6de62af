package com.alberia.zipitnowmessaging.sendpage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** A dialog fragment for removing attachments. */
public class RemoveAttachmentDialog extends DialogFragment
{
	/** The key for the path in this dialog's arguments. */
	public static final String PATH_KEY = "path";
	
	/** The key for the file name in this dialog's arguments. */
	public static final String FILENAME_KEY = "filename";
	
	/** Create a dialog fragment based on the given path and filename.
	 * @param filename the file name of the attachment.
	 * @param path the path of the attachment.
	 * @return the dialog fragment.
	 */
	public static RemoveAttachmentDialog newInstance(String filename, String path)
	{
		final RemoveAttachmentDialog fragment = new RemoveAttachmentDialog();
		final Bundle args = new Bundle();
		// Both values travel in the arguments so they survive re-creation of the fragment.
		args.putString(FILENAME_KEY, filename);
		args.putString(PATH_KEY, path);
		fragment.setArguments(args);
		return fragment;
	}

	/** Get the path of the attachment.
	 * @return the path of the attachment.
	 */
	final String getPath()
	{
		// Null unless the fragment was built through newInstance.
		return getArguments().getString(PATH_KEY);
	}

	/** Get the file name of the attachment.
	 * @return the file name of the attachment.
	 */
	final String getFilename()
	{
		return getArguments().getString(FILENAME_KEY);
	}
	
	/** Create the dialog, and prompt the user with an Android dialog to confirm removal of the attachment.
	 * If the user selects the remove option, then this dialog fragment will send a result with the
	 * attachment's path and file name to its target fragment.
	 * @param savedInstanceState the dialog's saved state (not used by this class).
	 * @return the Android dialog to use.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Remove Attachment");
		// The message shows only the file name. The path is carried in the arguments and the
		// result.
		builder.setMessage(getFilename());
		builder.setPositiveButton("Remove", new RemoveClickListener(this));
		// Cancel has no listener, so no result is sent.
		builder.setNegativeButton("Cancel", null);

		return builder.create();
	}
}
