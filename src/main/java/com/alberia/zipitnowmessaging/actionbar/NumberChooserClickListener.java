/*
 * Handles a tap in the number chooser list: the tapped index selects the matching entry of the
 * numbers array, which is sent back with RESULT_OK under KEY_NUMBER through ActionBarDialogs.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class NumberChooserClickListener implements DialogInterface.OnClickListener {
	final NumberChooserDialogFragment fragment;
	final long[] numbers;
	NumberChooserClickListener(
			NumberChooserDialogFragment fragment,
			long[] numbers) {
		this.fragment = fragment;
		this.numbers = numbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Intent data = new Intent();
		// which is the list position; for example, with numbers {100, 200}, tapping the second row
		// gives which 1 and sends 200.
		data.putExtra(NumberChooserDialogFragment.KEY_NUMBER, numbers[which]);
		ActionBarDialogs.dispatchActivityResultWithData(
				fragment.getActivity(),
				fragment.getTargetFragment(),
				fragment.getTargetRequestCode(),
				Activity.RESULT_OK,
				data);
	}
}
