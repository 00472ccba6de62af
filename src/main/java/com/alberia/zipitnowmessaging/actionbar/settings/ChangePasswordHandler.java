/*
 * Turns the delayed message that ChangePasswordCallback posts after a successful request into the
 * success signal of the shared ChangePasswordResultTracker.
 */
package com.alberia.zipitnowmessaging.actionbar.settings;

import android.os.Handler;
import android.os.Message;

class ChangePasswordHandler extends Handler {
    final ChangePasswordDialog fragment;
    final ChangePasswordResultTracker resultTracker;

    ChangePasswordHandler(ChangePasswordDialog fragment,
                          ChangePasswordResultTracker resultTracker) {
        super();
        this.fragment=fragment;
        this.resultTracker=resultTracker;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message's contents are ignored; any message counts as success.
        resultTracker.onChangeSucceeded();
    }
}
