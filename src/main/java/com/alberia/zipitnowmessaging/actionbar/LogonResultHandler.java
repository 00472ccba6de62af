/*
 * Receives the logon outcome for one account code and username and turns it into UI for the owning
 * LogonProgressDialog. Authentication, network and other errors show a toast and broadcast an
 * unlock cancel. A locked account shows a blocking message, and an expired password opens a
 * password-expired dialog aimed at the progress dialog's target. Success unlocks the account,
 * starts background work and notifies the dispatcher. Every path ends by dismissing the progress
 * dialog.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.widget.Toast;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.notify.api.FailureType;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.request.Credentials;
import com.alberia.zipitnowmessaging.AccountWatcher;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment;

class LogonResultHandler extends AccountWatcher {
    final LogonProgressDialog fragment;

    public LogonResultHandler(LogonProgressDialog fragment, String accountCode, String username) {
        super(accountCode, username);
        this.fragment = fragment;
    }

    @Override
    public void onServiceFailure(FailureType failureType, String cac, String name, String token) {
        switch (failureType) {
            case AUTH_FAILURE:
                Toast.makeText(fragment.getActivity(), "Incorrect Credentials", Toast.LENGTH_LONG)
                        .show();
                UnlockActivity.sendCancelBroadcast(fragment.getActivity());
                break;
            case NETWORK_FAILURE:
                Toast t = Toast.makeText(fragment.getActivity(), "Server Unavailable",
                        Toast.LENGTH_LONG);
                t.show();
                UnlockActivity.sendCancelBroadcast(fragment.getActivity());
                break;
            case LOCK:
                String message = "The \"" + fragment.account.getUsername() + "-" + fragment.account.getCac() +
                        "\" account has been remotely locked.\n\n" +
                        "Please contact your administrator and try again once the account has been unlocked.";
                // When the service passes a non-empty cac string, it is added under the fixed
                // text.
                if (cac != null && cac.length() > 0) {
                    message += "\n\n" + cac;
                }
                // No cancel broadcast is sent here. MessageDialog sends it when its OK button is
                // pressed.
                MessageDialog.newDialog("Account Remotely Locked", message)
                        .show(fragment.getFragmentManager(), MessageDialogFragment.class.getName());
                break;
            case EXPIRED:
                // Passes along the stored cac, username, current password and security token
                // together with the name and token from the failure, so the expired-password
                // dialog has what it needs for the change.
                PasswordExpiredDialog dialog = PasswordExpiredDialog.newInstance(name,
                        fragment.account.getCac(), fragment.account.getUsername(), fragment.account.getPassword(),
                        fragment.account.getZipitSecurityToken(), token);
                // The expired dialog takes over the progress dialog's target fragment and request
                // code, so its result goes to the same receiver.
                dialog.setTargetFragment(fragment.getTargetFragment(), fragment.getTargetRequestCode());
                dialog.show(fragment.getFragmentManager(), "password-message");
                break;
            default:
                Toast t2 = Toast.makeText(fragment.getActivity(),
                        "Unable to Complete Logon",
                        Toast.LENGTH_LONG);
                t2.show();
                UnlockActivity.sendCancelBroadcast(fragment.getActivity());
                break;
        }

        // Runs after every case, including those that just showed another dialog, so the progress
        // spinner never stays on screen.
        fragment.dismissAllowingStateLoss();
    }

    @Override
    public void onAccountStateChanged(AccountSession account, FailureType failureType,
                                      Credentials credentials, AmazonCredentials amazonCredentials, String token) {
        // Works on the fragment's account, not on the account parameter.
        Zipit.getInstance().getAccountManager().unlock(fragment.account);
        Zipit.getInstance().startBackgroundWork();
        MessageDispatcher.getInstance().getHandler2().accountUpdated(fragment.account);
        fragment.dismissAllowingStateLoss();
    }
}
