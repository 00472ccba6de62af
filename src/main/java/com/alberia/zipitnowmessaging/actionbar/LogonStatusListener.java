/*
 * Handles logon failures, but only for the account code and username currently entered in the
 * LogonActivity. A NON_PROVISIONING failure opens the main screen. Other types are passed back to
 * the activity with the attempt's credentials, the client id, the pin and the group id. The method
 * is synchronized, so failure callbacks on one instance run one at a time.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.request.Credentials;

import java.util.List;

class LogonStatusListener extends DeviceCommandHandler {

    final LogonActivity activity;

    LogonStatusListener(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onFailed(
            AccountSession account,
            FailureType failureType,
            Credentials attempt,
            AmazonCredentials amazon,
            String clientId,
            String pin,
            String groupId,
            List<String> imGroupIds) {
        // Failures for any other credentials are ignored, so they never reach the activity. equals
        // is called on the activity's values, which therefore must be non-null.
        if (activity.getAccountCode().equals(attempt.accountCode) &&
                activity.getUsername().equals(attempt.username)) {
            switch (failureType) {
                case NON_PROVISIONING:
                    activity.openMain();
                    break;
                // PROVISIONING produces no call to the activity. Every other type except
                // NON_PROVISIONING goes to onLogonFailed with the attempt's credentials.
                case PROVISIONING:
                    break;
                default:
                    activity.onLogonFailed(failureType,
                            attempt.accountCode,
                            attempt.username,
                            attempt.password,
                            clientId,
                            attempt.securityToken,
                            pin,
                            groupId);
                    break;
            }
        }
    }
}
