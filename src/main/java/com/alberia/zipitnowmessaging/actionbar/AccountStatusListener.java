/*
 * Callback for a change in an account's status, given its previous lock reason.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.LockReason;

public interface AccountStatusListener {
    public void onStatusChanged( final AccountSession account, final LockReason oldReason );
}
