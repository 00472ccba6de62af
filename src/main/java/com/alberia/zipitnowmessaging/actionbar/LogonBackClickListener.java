package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

/**
 * Logon button handler that delegates to the activity's attemptLogon.
 */
class LogonBackClickListener implements View.OnClickListener {

    final LogonActivity activity;

    LogonBackClickListener(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogon();
    }
}
