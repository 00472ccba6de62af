/*
 * Shows a message and a progress bar in a dialog that back and outside taps cannot close. When
 * allowed, a Cancel button reports to a ProgressCancelCallback. The title, message, cancel flag,
 * completed count and total all live in the arguments bundle, so onCreateDialog rebuilds the bar
 * from the stored values. setCompleted and setTotal also update the live bar when one exists.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberia.zipitnowmessaging.palm.R;

public class ProgressDialogFragment extends DialogFragment  {
	private static final String MESSAGE_KEY = "MESSAGE";
	private static final String ALLOW_CANCEL_KEY = "ALLOW_CANCEL";
	private static final String COMPLETED_KEY = "COMPLETED";
	private static final String TOTAL_KEY = "TOTAL";
	private static final String TITLE_KEY = "TITLE";
	private ProgressBar progressBar;
	/**
	 * Package-private so ProgressCancelClickListener can read it. onDestroy clears it so a
	 * destroyed fragment does not keep calling back.
	 */
	ProgressCancelCallback listener;
	
	/**
	 * Allows the Cancel button by default.
	 */
	public static ProgressDialogFragment newInstance(String title, String message) {
		return newInstance(title, message, true);
	}
	
	public static ProgressDialogFragment newInstance(String title, String message,
			boolean allowCancel) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		
		Bundle args = new Bundle();
		args.putString(MESSAGE_KEY, message);
		args.putString(TITLE_KEY, title);
		args.putBoolean(ALLOW_CANCEL_KEY, allowCancel);

		fragment.setArguments(args);
		// Not cancelable, so back and outside taps leave the dialog open. The Cancel button, when
		// present, is the only way the user can dismiss it.
		fragment.setCancelable(false);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		listener = null;
	}
	
	private String getMessage() {
		return getArguments().getString(MESSAGE_KEY);
	}
	
	private String getTitle() {
		return getArguments().getString(TITLE_KEY);
	}
	
	private boolean isAllowCancel() {
		return getArguments().getBoolean(ALLOW_CANCEL_KEY);
	}
	
	public void setListener(ProgressCancelCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress_dialog, null, false);
		
		TextView message = (TextView) layout.findViewById(R.id.loadingMessage);
		message.setText(getMessage());
		
		progressBar = (ProgressBar) layout.findViewById(R.id.loadingProgress);
		// Both read 0 until setCompleted or setTotal has stored a value, because Bundle.getInt
		// returns 0 for a missing key.
		progressBar.setProgress(getCompleted());
		progressBar.setMax(getTotal());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getTitle());
		builder.setView(layout);
		
		if (isAllowCancel()) {
			builder.setNegativeButton("Cancel", new ProgressCancelClickListener(this));
		}
		
		return builder.create();
	}
	
	private int getTotal() {
		return getArguments().getInt(TOTAL_KEY);
	}
	
	public void setTotal(int total) {
		// The value is stored first, so the next onCreateDialog picks it up. progressBar is null
		// before the first onCreateDialog; in that case only the stored value changes.
		getArguments().putInt(TOTAL_KEY, total);
		
		if (progressBar != null) {
			progressBar.setMax(total);
		}
	}
	
	private int getCompleted() {
		return getArguments().getInt(COMPLETED_KEY);
	}
	
	public void setCompleted(int completed) {
		getArguments().putInt(COMPLETED_KEY, completed);
	
		if (progressBar != null) {
			progressBar.setProgress(completed);
		}
	}
}
