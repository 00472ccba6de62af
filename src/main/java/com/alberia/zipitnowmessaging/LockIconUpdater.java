/*
 * Keeps a menu item's icon in step with account state: it sets the icon once on construction and
 * again on each failure, lock change or account update it receives, showing the red lock while any
 * account is flagged and the settings icon otherwise.
 */
package com.alberia.zipitnowmessaging;

import android.view.MenuItem;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.List;

public class LockIconUpdater extends DeviceCommandHandler
{
	private final MenuItem menuItem;

	public LockIconUpdater(MenuItem item)
	{
		menuItem = item;
		updateIcon();
	}

	@Override
	public void onFailed(AccountSession accountSession, FailureType failureType, Credentials credentials,
			AmazonCredentials amazonCredentials, String s, String s2, String s3, List<String> list)
	{
		updateIcon();
	}

	@Override
	public void onLockChanged(AccountSession accountSession, LockReason lockReason)
	{
		updateIcon();
	}

	@Override
	public void onAccountUpdated(AccountSession accountSession)
	{
		updateIcon();
	}

	private void updateIcon()
	{
		// Recounts the flagged accounts on every call, e.g. one flagged account gives the red lock
		// and zero gives the settings icon.
		menuItem.setIcon(Zipit.getInstance().getAccountManager().getFlagged().size() > 0
				? R.drawable.ic_lock_red : R.drawable.ic_settings);
	}
}
