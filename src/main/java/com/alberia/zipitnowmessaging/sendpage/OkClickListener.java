/*
 * Applies UserSelectDialog's working selection to SendPageActivity when OK is pressed, then
 * dismisses the dialog.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener
{
	final UserSelectDialog dialog;

	OkClickListener(UserSelectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The scroll position is saved before setContacts and restored after it, so the page stays
		// where the user left it while its content changes.
		final int scrollX = this.dialog.activity.getScrollView().getScrollX();
		final int scrollY = this.dialog.activity.getScrollView().getScrollY();
		
		// searchResults stays null until the first search result arrives. From then on, it is
		// passed with the selection to retainValidContacts.
		if (this.dialog.searchResults != null)
			this.dialog.selectedContacts = SendPageActivity.retainValidContacts(this.dialog.searchResults, this.dialog.selectedContacts);
		
		this.dialog.activity.setContacts(this.dialog.selectedContacts);
		
		// The account is changed only when no paging groups are chosen. No contacts clears it;
		// otherwise it takes the contact list's account filter.
		if (this.dialog.activity.getPagingGroups().size() == 0)
		{
			if (this.dialog.selectedContacts.size() == 0)
				this.dialog.activity.setAccount(null);
			else
				this.dialog.activity.setAccount(this.dialog.contactAdapter.getAccountFilter());
		}
		
		this.dialog.activity.getScrollView().scrollTo(scrollX, scrollY);
	
		this.dialog.dismissDialog();
	}
}
