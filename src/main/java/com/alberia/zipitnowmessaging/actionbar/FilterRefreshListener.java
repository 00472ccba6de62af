/*
 * Account event handler that reruns the owning ContactFilterFragment's address-book load on
 * account updates, failures, lock changes and removals; the event details are ignored. Because the
 * loader drops books of flagged accounts, these events can clear the shown filter. The fragment
 * registers this handler in onStart after creating its loader, and unregisters it in onStop.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

import java.util.List;

class FilterRefreshListener extends DeviceCommandHandler {
    final ContactFilterFragment owner;
    FilterRefreshListener(ContactFilterFragment filterDropdownFragment) {
        this.owner = filterDropdownFragment;
    }

    @Override
    public void onAccountUpdated(AccountSession session) {
        refreshFilter();
    }

    @Override
    public void onFailed(AccountSession session, FailureType type, Credentials credentials, AmazonCredentials amazonCredentials, String imapHost, String imapPort, String username, List<String> allowedGroups) {
        refreshFilter();
    }

    @Override
    public void onLockChanged(AccountSession session, LockReason reason) {
        refreshFilter();
    }

    @Override
    public void onAccountRemoved(AccountSession session) {
        refreshFilter();
    }

    private void refreshFilter() {
        owner.loader.trigger();
    }
}
