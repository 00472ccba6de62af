package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

/**
 * Back button handler that delegates to the activity's goBack.
 */
class LogonBackClickListener implements View.OnClickListener {

    final LogonActivity activity;

    LogonBackClickListener(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
