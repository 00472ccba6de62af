package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

class AccountFilter implements ItemPredicate {

    final MainActivity activity;

    AccountFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(AccountSession account) {
        // Keeps an account only when isPagingPermission is true. No other account state is checked.
        return account.isPagingPermission();
    }
}
