/*
 * Refreshes the main settings screen when account events arrive; MainSettingsFragment registers it
 * with the message dispatcher in onCreate and unregisters it in onDestroy. A refresh rebuilds the
 * account rows, the paging state and the ZText section. Lock changes and failures only re-evaluate
 * whether the paging category is enabled.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;

import java.util.List;

class AccountChangeListener extends DeviceCommandHandler {
    final MainSettingsFragment fragment;

    AccountChangeListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountRefreshed(AccountSession account) {
        fragment.reloadAccountPreferences();
        fragment.refreshPagingEnabled();
        fragment.refreshZTextSection();
    }

    @Override
    public void onLockChanged(AccountSession account, LockReason reason) {
        fragment.refreshPagingEnabled();
    }

    @Override
    public void onFailed(AccountSession account, FailureType type, Credentials credentials, AmazonCredentials amazonCredentials, String platform, String service, String error, List<String> scopes) {
        fragment.refreshPagingEnabled();
    }
}
