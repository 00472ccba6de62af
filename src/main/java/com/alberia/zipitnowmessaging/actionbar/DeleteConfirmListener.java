/*
 * Positive-button handler for the delete dialog; it passes the filter and account list captured
 * when the dialog was built on to deleteForFilter.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteMessagesDialog fragment;
	final List accounts;
	final MessageFilter filter;

	DeleteConfirmListener(DeleteMessagesDialog fragment, MessageFilter filter, List accounts) {
		this.fragment = fragment;
		this.filter = filter;
		this.accounts = accounts;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteForFilter(filter, accounts);
	}
}
