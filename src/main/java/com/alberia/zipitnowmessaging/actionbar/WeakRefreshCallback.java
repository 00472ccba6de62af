/*
 * Rebuilds the ContactActionBar options menu on account updates, failures, lock changes and
 * resets; the event details are ignored. The action bar is held through a WeakReference, so a
 * handler left registered does not keep it reachable, and events that arrive after it is collected
 * are dropped.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

import java.lang.ref.WeakReference;
import java.util.List;

class WeakRefreshCallback extends DeviceCommandHandler {

    private final WeakReference<ContactActionBar> target;

    public WeakRefreshCallback(ContactActionBar uh) {
        this.target = new WeakReference<ContactActionBar>(uh);
    }

    @Override
    public void onAccountUpdated(AccountSession session) {
        refreshOwner();
    }

    @Override
    public void onFailed(AccountSession session, FailureType type, Credentials credentials, AmazonCredentials amazonCredentials, String imapHost, String imapPort, String username, List<String> allowedGroups) {
        refreshOwner();
    }

    @Override
    public void onLockChanged(AccountSession session, LockReason reason) {
        refreshOwner();
    }

    @Override
    public void onAccountReset(AccountSession session) {
        refreshOwner();
    }

    private void refreshOwner() {
        // Read once into a local so the null check and the call use the same referent.
        final ContactActionBar inner = target.get();
        if(inner != null) {
            inner.refreshOptionsMenu();
        }
    }
}
