/*
 * Click handler for the attach control: it refuses a fifth attachment with a toast, otherwise it
 * shows the attachment dialog.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.view.View;
import android.widget.Toast;

import com.alberia.ui.AttachmentDialog;
import com.alberia.util.FileUtil;

class AttachClickListener implements android.view.View.OnClickListener {
	final SendPageActivity activity;

	AttachClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(View v) {

		// Four attachments is the cap, so at size 4 or more only the toast is shown.
		if (activity.attachments.size() >= 4) {
			Toast.makeText(activity, "Max attachment limit reached",
					Toast.LENGTH_SHORT).show();

		// 25 MB
		} else if (FileUtil.getTotalStorage() >= 26214400L) {
			// At or over the storage threshold the dialog gets request code 1; below it, the
			// dialog is shown with no request code set.
			AttachmentDialog dialog = new AttachmentDialog();
			dialog.setTargetFragment(null, 1);
			dialog.show(activity.getSupportFragmentManager(),
					AttachmentDialog.class.getName());

		} else {
			AttachmentDialog dialog = new AttachmentDialog();
			dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
		}
	}
}
