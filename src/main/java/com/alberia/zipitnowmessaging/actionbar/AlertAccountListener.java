/*
 * Bridges device command callbacks to one AlertStatusView held for the listener's lifetime. The
 * four overridden handlers ignore every argument and call refreshAlerts, which takes no event
 * data, so the view must rebuild its alerts from state it can read itself.
 */
package com.alberia.zipitnowmessaging.actionbar;

import java.util.List;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.notify.api.FailureType;

/**
 * Refreshes the alert view whenever an account changes, fails, changes status or is opened.
 */
class AlertAccountListener extends DeviceCommandHandler {
    final AlertStatusView view;

    AlertAccountListener(AlertStatusView view) {
        this.view = view;
    }

    @Override
    public void onAccountUpdated(AccountSession account) {
        view.refreshAlerts();
    }

    @Override
    public void onFailed(AccountSession account, FailureType failureType, Credentials credentials, AmazonCredentials amazonCredentials, String externalId, String messageId, String threadId, List<String> stillToDeliver) {
        view.refreshAlerts();
    }

    @Override
    public void onLockChanged(final AccountSession account, final LockReason oldReason) {
        view.refreshAlerts();
    }

    @Override
    public void onAccountAdded(AccountSession account) {
        view.refreshAlerts();
    }
}
