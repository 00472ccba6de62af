/*
 * Watches for content changes after the user was sent to grant notification access, and shows a
 * thanks toast once the notification listener is enabled.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.database.ContentObserver;
import android.os.Handler;
import android.widget.Toast;

class ThanksToastObserver extends ContentObserver {
    final AlertStatusView view;

    ThanksToastObserver(AlertStatusView view, Handler handler) {
        super(handler);
        this.view = view;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Nothing happens unless closed is set, as the alert click does just before it opens the
        // access dialog.
        if (view.closed && view.isAtLeastLollipop()) {
            if (view.isNotificationListenerEnabled() == true) {
                // set closed to false to prevent future toasts...
                view.closed = false;
                Toast.makeText(view.getContext(), "Thanks! You may return to Zipit Confirm", Toast.LENGTH_LONG).show();
            }
        }
    }
}
