/*
 * Runs when an account's inactivity lock timeout is due, as scheduled by AccountLockScheduler, and
 * reports to the dispatcher's second handler that the account is locked for reason INACTIVE with
 * an empty message.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.util.Task2;

class AccountLockTimeoutTask implements Task2 {
	
	final AccountLockScheduler scheduler;
	
	final AccountSession account;
	
	AccountLockTimeoutTask (AccountLockScheduler scheduler, AccountSession account) {
		this.scheduler = scheduler;
		this.account = account;
	}
	
	@Override
	public void execute() {
		MessageDispatcher
			.getInstance().getHandler2().lockChanged(account, LockReason.INACTIVE, "");
	}
}
