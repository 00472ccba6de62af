/*
 * Closes the spinner's dialog and then selects the tapped index, so the dialog is gone before the
 * selection updates.
 */
package com.alberia.zipitnowmessaging;

import android.content.DialogInterface;

class SpinnerDialogClickListener implements DialogInterface.OnClickListener
{
	final StylishSpinner spinner;

	SpinnerDialogClickListener(StylishSpinner stylishSpinner)
	{
		spinner = stylishSpinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		spinner.dismissDialog();
		spinner.setSpinnerSelection(which);
	}
}
