/*
 * Click handler for one attachment row that opens a removal confirmation dialog with request code
 * 2, passing along unchanged the two strings it was built with.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;

class AttachmentDialogClickListener implements View.OnClickListener {

	final SendPageActivity activity;
	final String value1, value2;
	
	AttachmentDialogClickListener(SendPageActivity instance, String str1, String str2) {
		activity = instance;
		value1 = str1;
		value2 = str2;
	}

	@Override
	public void onClick(View v) {
		RemoveAttachmentDialog diag = RemoveAttachmentDialog
				.newInstance(value1, value2);
		diag.setTargetFragment(null, 2);
		diag.show(activity.getSupportFragmentManager(), RemoveAttachmentDialog.class.getName());
	}
}
