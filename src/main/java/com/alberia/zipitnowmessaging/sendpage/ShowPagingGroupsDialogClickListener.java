/*
 * Click handler that opens the paging groups dialog with a copy of the activity's current groups.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.os.Bundle;
import android.view.View;

import com.alberia.db.item.PagingGroup;

import java.util.ArrayList;

class ShowPagingGroupsDialogClickListener implements android.view.View.OnClickListener {
	final SendPageActivity activity;
	
	ShowPagingGroupsDialogClickListener(SendPageActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		// putParcelableArrayList needs an ArrayList, hence the copy; a null group list throws
		// here.
		ArrayList<PagingGroup> groups = new ArrayList<>(activity.pagingGroups);
		args.putParcelableArrayList("paging_groups", groups);
		activity.showDialog(SendPageActivity.PAGING_GROUPS_DIALOG, args);
	}
}
