/*
 * Reacts to a connection result for one account session: success sets the session's
 * subscribed-logoff flag without looking at the Boolean value, and a failure is only logged as a
 * warning.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.Callback;
import com.alberia.coms.items.AccountSession;

class ConnectionCallback implements Callback<Boolean>
{
	final Zipit zipit;
	final AccountSession session;

	ConnectionCallback(Zipit zipit, AccountSession accountSession)
	{
		this.zipit = zipit;
		session = accountSession;
	}

	@Override
	public void onSuccess(Boolean result) { session.setSubscribedLogoff(true); }

	@Override
	public void onFailure(@org.jetbrains.annotations.NotNull Throwable error) { Zipit.log.warn(error); }
}
