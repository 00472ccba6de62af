/*
 * Forwards a click to the owning AlertStatusView's accountClickListener, passing the account and
 * lock reason fixed at construction; the listener is read at click time, and if it is null the
 * click does nothing.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

class AlertStatusClickListener implements View.OnClickListener {
	final AlertStatusView view;
	final AccountSession account;
	final LockReason reason;
	
	AlertStatusClickListener(AlertStatusView view,
			AccountSession account, 
			LockReason reason) {
		this.view = view;
		this.account = account;
		this.reason = reason;
	}
	
	@Override
	public void onClick(View arg0) {
		if (view.accountClickListener != null) {
			view.accountClickListener.onStatusChanged(account, reason);
		}
	}
}
