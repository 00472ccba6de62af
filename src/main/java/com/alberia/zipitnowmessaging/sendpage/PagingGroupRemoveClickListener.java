/*
 * Dialog button handler that removes its paging group from the activity, then discards the
 * remove-group dialog so later opens rebuild it.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

import com.alberia.db.item.PagingGroup;

class PagingGroupRemoveClickListener implements
		android.content.DialogInterface.OnClickListener {
	
	final SendPageActivity activity;
	final PagingGroup group;
	
	PagingGroupRemoveClickListener(SendPageActivity instance, PagingGroup g) {
		activity = instance;
		group = g;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.removeGroup(group);
		activity.removeDialog(SendPageActivity.REMOVE_GROUP_DIALOG);
	}
}
