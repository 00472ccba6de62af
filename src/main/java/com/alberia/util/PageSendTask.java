/*
 * Task that wraps a single call to Page.deleteOldPages, with the account and date fixed at
 * construction.
 */
package com.alberia.util;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Page;

import java.util.Date;

final class PageSendTask implements Task {
	final AccountSession account;
	final Date date;
	PageSendTask(AccountSession account, Date date) {
		this.account = account;
		this.date = date;
	}
	@Override public void execute() {
		Page.deleteOldPages(this.account, this.date);
	}
}
