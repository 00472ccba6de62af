/*
 * On tablets, returns the ContactActionBar to its contact list when a lock change affects the
 * account of the contact it shows. The action bar is held weakly and is skipped once collected.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.LockReason;
import com.alberia.zipitnowmessaging.Zipit;

import java.lang.ref.WeakReference;

class WeakStatusCallback extends DeviceCommandHandler {

    private final WeakReference<ContactActionBar> target;

    public WeakStatusCallback(ContactActionBar ch) {
        this.target = new WeakReference<ContactActionBar>(ch);
    }

    private void refreshIfNeeded() {
        ContactActionBar inner = target.get();
        if(inner != null && Zipit.getInstance().getUiState().isTablet()) {
            inner.showContactList();
        }
    }

    @Override
    public void onLockChanged(AccountSession session, LockReason reason) {
        ContactActionBar inner = target.get();
        if(inner != null) {
            try {
                // The account is compared by reference, so only the same session object matches.
                // If getAccount throws, the error is logged and refreshIfNeeded shows the contact
                // list on tablets anyway.
                if(Zipit.getInstance().getUiState().isTablet() && inner.contact != null && inner.contact.getAccount() == session) {
                    inner.showContactList();
                }
            } catch (ItemNotFoundException e) {
                ContactActionBar.LOG.error(e.getMessage(), e);
                refreshIfNeeded();
            }
        }
    }
}
