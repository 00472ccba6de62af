/*
 * Reset button handler. It passes the fragment's bus and a null filter to
 * ContactActionBar.broadcastGroupFilter rather than changing the fragment's view itself.
 */
package com.alberia.zipitnowmessaging.actionbar;

import android.view.View;

class ResetFilterClickListener implements View.OnClickListener {
    final ContactFilterFragment owner;
    ResetFilterClickListener(ContactFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ContactActionBar.broadcastGroupFilter(owner.eventBus, null);
    }
}
