/*
 * Click handler for a selected paging group that opens the activity's remove-group dialog, passing
 * the group under the paging_group key.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.Bundle;
import android.view.View;

import com.alberia.db.item.PagingGroup;

class PagingGroupDialogClickListener implements View.OnClickListener {
	
	final SendPageActivity activity;
	final PagingGroup group;
	
	PagingGroupDialogClickListener(SendPageActivity instance, PagingGroup g) {
		activity = instance;
		group = g;
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle(); 
		args.putParcelable("paging_group", group);
		activity.showDialog(SendPageActivity.REMOVE_GROUP_DIALOG, args);
	}
}
