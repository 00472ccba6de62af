/*
 * Callbacks for device commands and account lifecycle changes, each naming the affected account
 * session. DeviceCommandHandler implements every method by queuing the arguments and replaying
 * them later through its on* hooks, so a caller returns before any hook runs.
 */
package com.alberia.coms.notify.api;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.request.Credentials;

import java.util.List;

public interface DeviceCommandListener extends BaseListener {
	public void failed(final AccountSession session,
			final FailureType pageStatus, Credentials contact,
			AmazonCredentials amazonId, String pageId, String title,
			String body, List<String> recipients);

	public void clearAll();
	public void accountAdded(final AccountSession session);
	public void accountRemoved(final AccountSession session);
	public void accountReset(final AccountSession session);
	public void accountUpdated(final AccountSession session);
	public void accountRefreshed(final AccountSession session);
	
	public void flagChanged(final AccountSession session, boolean enabled);
	public void countChanged(final AccountSession session, int count);
	public void enabledChanged(final AccountSession session, boolean enabled);
	public void lockChanged(AccountSession session, LockReason lock, String packageToLaunch);
	/**
	 * DeviceCommandHandler stores canGunLock in its active field and adminMode in enabled.
	 */
	public void flagsChanged(AccountSession session, boolean canGunLock, boolean adminMode);
}
