/*
 * For each account it is handed, calls PurgeScheduler.purgeOlderThanDays with that account and its
 * message days limit converted to an int.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemVisitor;
import com.alberia.util.PurgeScheduler;

class AccountUpdateListener implements ItemVisitor {

    final MainActivity activity;

    AccountUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void visit(AccountSession account) {
        PurgeScheduler.purgeOlderThanDays(account, Long.valueOf(account.getMessageDaysLimit()).intValue());
    }
}
