/*
 * Account event handler that refreshes the send screen after an account is added, removed, fails,
 * or changes lock state. Each event runs the same refresh: open group and contact dialogs redo
 * their searches, then the activity reloads groups and contacts. The activity is held weakly, so
 * events that arrive after it is gone do nothing, and this listener does not keep it alive.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;

import java.lang.ref.WeakReference;
import java.util.List;

class SendPageUpdateListener extends DeviceCommandHandler {
	private final WeakReference<SendPageActivity> activityRef;

	public SendPageUpdateListener(SendPageActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void onAccountAdded(AccountSession session) {
		refreshViews();
	}

	@Override
	public void onFailed(AccountSession session, FailureType type,
			Credentials credentials, AmazonCredentials amazonCredentials,
			String bitFailures, String bitMessage, String host,
			final List<String> responseCodes) {
		// The failure details are ignored; only the refresh matters here.
		refreshViews();
	}

	@Override
	public void onLockChanged(AccountSession session, LockReason lockReason) {
		refreshViews();
	}

	@Override
	public void onAccountRemoved(AccountSession session) {
		refreshViews();
	}
	
	private void refreshViews() {
		// This is null once the activity has been collected, in which case every refresh step is
		// skipped.
		SendPageActivity activity = activityRef.get();

		if (activity != null) {
			if (activity.groupDialog != null)
				activity.groupDialog.refreshSearch();

			if (activity.contactDialog != null)
				activity.contactDialog.refreshSearch();
			
			activity.findAllGroupsAndLoad();
			activity.findAllContactsAndLoad();
		}
	}
}
