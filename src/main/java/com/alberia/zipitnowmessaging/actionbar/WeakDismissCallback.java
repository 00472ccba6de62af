/*
 * On any flags change, whether it succeeded or not, refreshes the action bar menu and closes its
 * flags dialog, delete-contact dialog and context menu. The action bar is held weakly, so the
 * handler does nothing once it has been collected.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.coms.items.AccountSession;

import java.lang.ref.WeakReference;

class WeakDismissCallback extends DeviceCommandHandler {
    private final WeakReference<ContactActionBar> target;

    public WeakDismissCallback(ContactActionBar giveUp) {
        this.target = new WeakReference<ContactActionBar>(giveUp);
    }

    @Override
    public void onFlagsChanged(AccountSession as, boolean success, boolean isContactItem) {
        ContactActionBar encore = target.get();
        if(encore != null) {
            encore.refreshOptionsMenu();
            encore.getActivity().removeDialog(ContactActionBar.BASE_FLAGS);
            encore.getActivity().removeDialog(ActionBarDialogs.deleteContactDialog);
            encore.getActivity().closeContextMenu();
        }
    }

}
