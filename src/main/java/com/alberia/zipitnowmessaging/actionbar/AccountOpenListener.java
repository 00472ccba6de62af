/*
 * Reacts to an added account by opening that account's settings screen and then finishing the host
 * unlock activity, so the unlock screen closes once settings is on its way.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.actionbar.settings.AccountActivity;

class AccountOpenListener extends DeviceCommandHandler {
    /** Our host activity */
    final UnlockActivity activity;

    AccountOpenListener( UnlockActivity host ) {
        activity = host;
    }

    @Override
    public void onAccountAdded(final AccountSession account ) {
        // open the account settings page for this account...
        activity.startActivity(AccountActivity.createIntent(activity,account));
        activity.finish();
    }
}
