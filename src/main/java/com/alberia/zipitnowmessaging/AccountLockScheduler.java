package com.alberia.zipitnowmessaging;

import com.alberia.coms.items.AccountSession;
import com.alberia.util.Task;

import java.util.Date;

class AccountLockScheduler implements Task {

	final Zipit zipit;
	
	AccountLockScheduler (Zipit zipit) {
		this.zipit = zipit;
	}
	
	/**
	 * Cancels the pending lock timeouts and schedules a new one for
	 * every account that is not expired and has a timeout set.
	 */
	@Override
	public void execute() {
		synchronized (zipit.messageScheduler) {
			zipit.messageScheduler.cancelWhat(1);
		
			for (final AccountSession account : zipit.getAccountManager().getAll()) {
				try {
		
					if (!account.isExpired()) {
						account.setLockTimeoutStart(new Date());
						if (account.getLockTimeout() == 0L) {
							// account never times out
							continue;
						}
						
						AccountLockTimeoutTask lock = new AccountLockTimeoutTask(this, account);
						Date date = new Date();
						long delay = account.getLockTimeoutStart().getTime() +
							(account.getLockTimeout() * 60 * 1000L) - date.getTime();
						zipit.messageScheduler.scheduleTask(lock, delay, 1);
					}
				} catch (Exception e) {
					Zipit.log.warn("Unable to unable lock timeout for account, is it missing?", e);
				}
			}
		}
	}
}
