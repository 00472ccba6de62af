/*
 * Passes account events from the DeviceCommandHandler callbacks to an AccountPreference, which
 * then refreshes its lock, expired or off-call icons or its color. The preference is held through
 * a WeakReference, so every callback first fetches it and does nothing once it has been collected.
 * The listener therefore never keeps the preference alive.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import java.lang.ref.WeakReference;
import java.util.List;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.request.Credentials;

class AccountPreferenceListener extends DeviceCommandHandler {
    private final WeakReference<AccountPreference> preferenceRef;
    /**
     * The account this preference shows. Only onCountChanged uses it, to filter events.
     */
    private final AccountSession account;
    
    public AccountPreferenceListener(AccountPreference preference, AccountSession account) {
        this.preferenceRef = new WeakReference<AccountPreference>(preference);
        this.account = account;
    }

    @Override
    public void onFailed(AccountSession account, FailureType type, Credentials credentials,
                  AmazonCredentials messagingCredentials, String amazonMessage, String rateUrl, String rateMessage, List<String> billingFailures)  {

        AccountPreference preference = preferenceRef.get();
        // This is the same refresh as onLockChanged: both the lock and expired icons are redrawn
        // for an event on any account, because the account argument is not checked.
        if (preference != null) {
            preference.updateLockIcon();
            preference.updateExpiredIcon();
        }
    }

    @Override
    public synchronized void onCountChanged(AccountSession account, int icon) {
        AccountPreference preference = preferenceRef.get();
        // Compares object identity, not getItemId() values, so only this exact instance's
        // color changes apply.
        if (preference != null && account == this.account) {
            preference.setColor(icon);
        }
    }

    @Override
    public void onLockChanged(AccountSession account, LockReason reason)  {
        AccountPreference preference = preferenceRef.get();
        if (preference != null) {
            preference.updateLockIcon();
            preference.updateExpiredIcon();
        }
    }
    
    @Override
    public void onAccountUpdated(AccountSession account) {
        AccountPreference preference = preferenceRef.get();
        // onAccountUpdated and onFlagChanged each refresh a single icon and, like onFailed, act on
        // events for any account.
        if (preference != null)
            preference.updateLockIcon();
    }

	@Override
	public void onFlagChanged(AccountSession account, boolean offCall) {
        AccountPreference preference = preferenceRef.get();
        if (preference != null)
            preference.updateOffCallIcon();
	}
}
