/*
 * Builds a confirmation dialog for removing one number from the blacklist. The number is stored in
 * the fragment arguments by newInstance, read back for the title and message, and read once more
 * by the OK listener when it reports the result.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class RemoveBlacklistDialogFragment extends DialogFragment {
	public static final String KEY_NUMBER = "number";
	
	public static RemoveBlacklistDialogFragment newInstance(long number) {
		final RemoveBlacklistDialogFragment frag = new RemoveBlacklistDialogFragment();
		final Bundle b = new Bundle();
		b.putLong(RemoveBlacklistDialogFragment.KEY_NUMBER, number);
		frag.setArguments(b);
		return frag;
	}
	
	protected long getNumber() {
		// Yields 0 if the arguments lack the key.
		return getArguments().getLong(KEY_NUMBER);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
		.setTitle("Remove " + getNumber())
		.setPositiveButton("OK", new RemoveBlacklistClickListener(this))
		.setMessage("Are you sure you want to remove "
				+ getNumber() + " from the blacklist?")
				.setNegativeButton("Cancel", null)
				.create();
	}
}
