/*
 * Asks which parts of an earlier page request to carry into a new page: the message, the responses
 * and a follow-up option. The request travels as a Parcelable in the arguments. onCreateDialog
 * reads it back, disables the responses and follow-up checkboxes when the request has a workflow,
 * and passes all three checkboxes to ReusePageOkListener, which reads them only when OK is
 * pressed.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.alberia.db.item.PageRequest;
import com.alberia.zipitnowmessaging.palm.R;

/**
 * Provides a dialog that asks for any preparation that needs to occur to begin sending
 * new page that is being rebuilt from a previous page request.  
 * 
 */
public class ReusePageDialog extends DialogFragment {
	private static final String PAGE_REQUEST_KEY = "page_request";
	
	public static ReusePageDialog newInstance(final PageRequest pageRequest) {
		ReusePageDialog dialog = new ReusePageDialog();
		
		Bundle args = new Bundle();
		args.putParcelable(PAGE_REQUEST_KEY, pageRequest);
		
		dialog.setArguments(args);
		
		return dialog;
	}
	
	/**
	 * Reads the request back from the arguments on every call, under the same key newInstance
	 * used.
	 */
	PageRequest getPageRequest() {
		return getArguments().getParcelable(PAGE_REQUEST_KEY);
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final PageRequest pageRequest = getPageRequest();
		
		final FragmentActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Reuse as Template?");
		
		View checkboxes = LayoutInflater.from(activity).inflate(R.layout.reuse_page_dialog, null);
		builder.setView(checkboxes);
		
		final CheckBox includeMessage = (CheckBox) checkboxes.findViewById(R.id.reusePage_includeMessage);
		final CheckBox includeResponses = (CheckBox) checkboxes.findViewById(R.id.reusePage_includeResponses);
		final CheckBox ccFollowup = (CheckBox) checkboxes.findViewById(R.id.reusePage_followUp);
		if (pageRequest.hasWorkflow()) {
			// Workflows only allow message content to be reused
			includeResponses.setEnabled(false);
			ccFollowup.setEnabled(false);
		}
		
		builder.setPositiveButton("OK", new ReusePageOkListener(this, activity, pageRequest, 
				includeMessage, includeResponses, ccFollowup));
		// With a null listener, Cancel just closes the dialog and starts nothing.
		builder.setNegativeButton("Cancel", null);

		return builder.create();
	}
}
