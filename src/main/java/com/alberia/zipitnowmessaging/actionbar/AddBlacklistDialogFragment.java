/*
 * Builds a confirmation dialog for adding one number to the blacklist. The number is kept in the
 * fragment arguments, so it is still there when the fragment is recreated; onCreateDialog reads it
 * for the title and message, and the OK listener reads it again when it sends the result.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AddBlacklistDialogFragment extends DialogFragment {
	public static final String KEY_NUMBER = "number";
	
	public static AddBlacklistDialogFragment newInstance(long number) {
		final AddBlacklistDialogFragment frag = new AddBlacklistDialogFragment();
		final Bundle b = new Bundle();
		b.putLong(AddBlacklistDialogFragment.KEY_NUMBER, number);
		frag.setArguments(b);
		return frag;
	}
	
	protected long getNumber() {
		// Bundle.getLong returns 0 when the key is absent.
		return getArguments().getLong(KEY_NUMBER);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Cancel has no listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
		.setTitle("Add " + getNumber())
		.setPositiveButton("OK", new AddBlacklistClickListener(this))
		.setMessage("Are you sure you want to add "
				+ getNumber() + " to the blacklist?")
				.setNegativeButton("Cancel", null)
				.create();
	}
}
