/*
 * Pairs an account with the wake lock that SqsReceiveTask releases after polling or flushing it.
 */
package com.alberia.coms.amazon;

import android.os.PowerManager;

import com.alberia.coms.items.AccountSession;

class PollRequest {
	public final AccountSession account;
	public final PowerManager.WakeLock wakeLock;

	PollRequest(AccountSession account, PowerManager.WakeLock wakeLock) {
		super();
		this.account = account;
		this.wakeLock = wakeLock;
	}
}
