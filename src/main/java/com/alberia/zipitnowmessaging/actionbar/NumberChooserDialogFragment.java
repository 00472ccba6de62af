/*
 * Shows a titled list of numbers and lets the user pick one. newInstance unboxes the List<Long>
 * into a long[] kept in the fragment arguments. onCreateDialog turns each number into a label
 * string and passes that same array to the click listener, so each label and its value share one
 * index.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.List;

public class NumberChooserDialogFragment extends DialogFragment {
	public static final String KEY_NUMBER = "number";
	public static final String KEY_NUMBERS = "numbers";
	
	public static NumberChooserDialogFragment newInstance(List<Long> numbers) {
		final NumberChooserDialogFragment frag = new NumberChooserDialogFragment();
		final long[] n = new long[numbers.size()];
		for (int i = 0; i < numbers.size(); i++) {
			// Unboxing throws a NullPointerException if the list holds a null element.
			n[i] = numbers.get(i);
		}
		final Bundle b = new Bundle();
		b.putLongArray(NumberChooserDialogFragment.KEY_NUMBERS, n);
		frag.setArguments(b);
		return frag;
	}
	
	protected long[] getNumbers() {
		return getArguments().getLongArray(KEY_NUMBERS);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Construct a char sequence array
		final long[] n = getNumbers(); 
		final CharSequence[] numbers = new CharSequence[n.length];
		for (int i = 0; i < n.length; i++) {
			numbers[i] = String.valueOf(n[i]);
		}
		
		return new AlertDialog.Builder(getActivity())
		.setTitle("Choose a number")
		.setItems(numbers, new NumberChooserClickListener(this, n))
		.create();
	}
}
