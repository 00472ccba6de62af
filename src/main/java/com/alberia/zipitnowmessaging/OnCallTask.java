/*
 * Scheduled task that logs that an account has gone on call and tells the dispatcher's second
 * handler that the account's flag is now true.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.util.Task2;

class OnCallTask implements Task2 {
	
	private final AccountSession account;

	public OnCallTask(AccountSession account) {
		this.account = account;
	}
	
	@Override
	public void execute() {
		Zipit.log.info(account.getAccountId() + " has gone On Call");
		MessageDispatcher.getInstance().getHandler2().flagChanged(account, true);
	}
}
