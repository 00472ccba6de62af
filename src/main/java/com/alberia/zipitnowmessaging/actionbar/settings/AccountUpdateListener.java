/*
 * Receives account events and applies those for the fragment's own account to its preferences: the
 * on-call summary, the outgoing and incoming status icons, and the password preference's summary.
 * It reads the fragment's package-private fields directly, so those preferences must exist before
 * the fragment registers this listener.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.request.Credentials;

import java.util.List;

/**
 * Object which is notified of account changes to update the summary text
 */
class AccountUpdateListener extends DeviceCommandHandler {
    final AccountSettingsFragment fragment;
    AccountUpdateListener(AccountSettingsFragment fragment) {
        this.fragment =fragment;
    }

    @Override
    public void onFlagChanged(AccountSession account, boolean offCall) {
        // Each handler here ignores events for other accounts by comparing getItemId() values.
        if (fragment.account.getItemId() == account.getItemId())
            fragment.updateOnCallSummary(account.getOffCallEnd());
    }

    @Override
    public void onFlagsChanged(AccountSession account, boolean sending, boolean receiving) {
        if (fragment.account.getItemId() == account.getItemId()) {
            fragment.setStatusIcon(fragment.outgoingPreference, sending);
            fragment.setStatusIcon(fragment.incomingPreference, receiving);
        }
    }

    @Override
    public void onFailed(AccountSession account, FailureType type, Credentials messageCredentials, AmazonCredentials amazonCredentials, String paymentUrl, String paymentSummary, String paymentTitle, List<String> paymentFailures) {
        // Only onFailed also accepts a null account. When the account matches, the paymentTitle
        // argument becomes the password preference's summary.
        if ((account != null) && (fragment.account.getItemId() == account.getItemId()))
            fragment.passwordPreference.setSummary(paymentTitle);
    }
}
