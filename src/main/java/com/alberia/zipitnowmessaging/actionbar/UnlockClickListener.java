/*
 * Unlock button handler for the unlock dialog: it compares the typed password with the account's
 * stored one. A match restarts the lock timeout from now, publishes the account update and resumes
 * background work; any other input shows an error dialog naming the account.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.content.DialogInterface;

import com.alberia.coms.account.MessageDispatcher;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.settings.MessageDialogFragment;

import java.util.Date;

class UnlockClickListener implements DialogInterface.OnClickListener {
    final UnlockDialog dialog;

    UnlockClickListener( UnlockDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        final String match = dialog.passwordField.getText().toString();
        // Test the password they entered
        if ((dialog.account.getPassword().length() > 0) && match.equals(dialog.account.getPassword())) {
            // Good, the password matches, kick off the background stuff
            dialog.account.setLockTimeoutStart(new Date());
            MessageDispatcher.getInstance().getHandler2().accountUpdated(dialog.account);

            Zipit.getInstance().startBackgroundWork();
        } else {
            // The password does not match, show an alert
            final String          message = "Incorrect password for " + dialog.account.getUsername() +
                    "-" + dialog.account.getCac() + ". Please retry.";
            final MessageDialogFragment fragment = MessageDialogFragment.newInstance("Incorrect Password",message);
            fragment.show(dialog.getFragmentManager(), MessageDialogFragment.class.getName());
        }
    }
}
