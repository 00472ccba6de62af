/*
 * Handles OK in ReusePageDialog by building a template intent from the stored page request and the
 * three checkboxes, then starting that intent from the activity.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.alberia.db.item.PageRequest;

class ReusePageOkListener implements DialogInterface.OnClickListener {
	final ReusePageDialog dialog;
	final Activity activity;
	final PageRequest pageRequest;
	final CheckBox includeMessage;
	final CheckBox includeResponses;
	final CheckBox ccFollowup;

	ReusePageOkListener(final ReusePageDialog dialog, final Activity activity,
			final PageRequest pageRequest, final CheckBox includeMessage,
			final CheckBox includeResponses, final CheckBox ccFollowup) {
		this.dialog = dialog;
		this.activity = activity;
		this.pageRequest = pageRequest;
		this.includeMessage = includeMessage;
		this.includeResponses = includeResponses;
		this.ccFollowup = ccFollowup;
	}
	
	@Override
	public void onClick(DialogInterface dialogC, int which) {
		// The checkboxes are read when OK is clicked, not when the listener is built, so the
		// user's final choices are the ones used.
		Intent intent = PageRequest.createTemplateIntent(activity,
				pageRequest,
				includeMessage.isChecked(),
				includeResponses.isChecked(),
				false,
				ccFollowup.isChecked());

		activity.startActivity(intent);
	}
}
