/*
 * Watches for lock changes on the account of the page the fragment shows, and on a tablet asks the
 * page list to show again.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.items.LockReason;
import com.alberia.coms.events.DeviceCommandHandler;
import com.alberia.zipitnowmessaging.Zipit;

class PageResponseCallback extends DeviceCommandHandler {
    final PageStatusFragment fragment;
  
    PageResponseCallback(PageStatusFragment fragment) {
        this.fragment=fragment;
    }

    private void reloadIfNeeded() {
        // The page list is requested only on a tablet, where it shares the screen.
        if (Zipit.getInstance().getUiState().isTablet()) {
            PageListController.sendShowPageList();
        }
    }

    @Override
    public void onLockChanged(AccountSession account,
            LockReason reason) {
        try {
            // Accounts are compared by reference, so only the same session object matches; with no
            // request loaded nothing happens.
            if (fragment.request!=null && fragment.request.getAccount() == account) {
                reloadIfNeeded();
            }
        } catch (ItemNotFoundException e) {
            PageStatusFragment.LOG.error(e.getMessage(), e);
            reloadIfNeeded();
        }
    }
}
