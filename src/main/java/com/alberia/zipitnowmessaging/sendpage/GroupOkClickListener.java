/*
 * Applies GroupSelectDialog's working selection to SendPageActivity when OK is pressed, then
 * dismisses the dialog.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class GroupOkClickListener implements DialogInterface.OnClickListener
{
	final GroupSelectDialog dialog;

	GroupOkClickListener(GroupSelectDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The scroll position is saved before setPagingGroups and restored after it, so the page
		// stays where the user left it while its content changes.
		final int scrollX = this.dialog.activity.getScrollView().getScrollX();
		final int scrollY = this.dialog.activity.getScrollView().getScrollY();
		
		// searchResults stays null until the first search result arrives. From then on, it is
		// passed with the selection to retainValidGroups.
		if (this.dialog.searchResults != null)
			this.dialog.selectedGroups = SendPageActivity.retainValidGroups(this.dialog.searchResults, this.dialog.selectedGroups);
		
		this.dialog.activity.setPagingGroups(this.dialog.selectedGroups);
		
		// The account is changed only when no contacts are chosen. No groups clears it; otherwise
		// it takes the group list's account filter.
		if (this.dialog.activity.getContacts().size() == 0)
		{
			if (this.dialog.selectedGroups.size() == 0)
				this.dialog.activity.setAccount(null);
			else
				this.dialog.activity.setAccount(this.dialog.groupAdapter.getAccountFilter());
		}
		
		this.dialog.activity.getScrollView().scrollTo(scrollX, scrollY);
	
		this.dialog.dismissDialog();
	}
}
