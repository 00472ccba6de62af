/*
 * When its button is clicked, opens the forgot-password dialog prefilled with the logon activity's
 * current account code.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

class ForgotPasswordButtonListener implements View.OnClickListener {
    final LogonActivity activity;

    ForgotPasswordButtonListener(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ForgotPasswordDialog.newDialog(activity.getAccountCode()).show(
                activity.getSupportFragmentManager(),
                "cac-forgot");
    }
}
