/*
 * Confirms a removal: when OK is pressed, it builds an Intent holding the dialog's number under
 * KEY_NUMBER and passes it, with RESULT_OK and the target fragment and request code, to
 * ActionBarDialogs.dispatchActivityResultWithData.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class RemoveBlacklistClickListener implements DialogInterface.OnClickListener {
	final RemoveBlacklistDialogFragment dialog;
	RemoveBlacklistClickListener(RemoveBlacklistDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInt, int arg1) {
		final Intent data = new Intent();
		data.putExtra(RemoveBlacklistDialogFragment.KEY_NUMBER, dialog.getNumber());
		ActionBarDialogs.dispatchActivityResultWithData(
				dialog.getActivity(),
				dialog.getTargetFragment(),
				dialog.getTargetRequestCode(),
				Activity.RESULT_OK,
				data);
	}
}
