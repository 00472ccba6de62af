/*
 * Stores a picked expiration time on the activity and shows the text label that came with it.
 */
package com.alberia.zipitnowmessaging.sendpage;

import com.alberia.zipitnowmessaging.actionbar.StringIntListener;

/**
 * Updates the expiration and its text upon expiration time change.
 */
class StatusTextListener implements StringIntListener {
    final SendPageActivity activity;

    StatusTextListener(final SendPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final String text, final int expirationTime) {
        // The number and its label come from the same pick, so this one call updates both of them.
        activity.expiration = expirationTime;
        activity.expirationText.setText(text);
    }
}
