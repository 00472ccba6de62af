/*
 * Forwards a press of ProgressDialogFragment's Cancel button to that fragment's listener. It does
 * nothing if no listener was set or onDestroy has cleared it.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

class ProgressCancelClickListener implements DialogInterface.OnClickListener {
	final ProgressDialogFragment dialog;

	ProgressCancelClickListener(final ProgressDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.listener != null) {
			this.dialog.listener.onCancel();	
		}
	}
	
}
