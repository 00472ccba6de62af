package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemPredicate;

/**
 * Session predicate held by a CreatePersonalContactClickListener. The result depends only on the
 * session's four flags and never on that listener.
 */
class OuterBoundFilter implements ItemPredicate {

    final CreatePersonalContactClickListener outer;
    OuterBoundFilter(CreatePersonalContactClickListener col) {
        this.outer = col;
    }

    // Accepts only sessions for which none of the flags is set; every flag is read
    @Override
    public boolean matches(AccountSession session) {
        boolean disabled = session.isAddressBookLock();
        boolean suspended = session.isRestNeedsValidation();
        boolean locked = session.isLocked();
        boolean deleted = session.isExpired();
        return !disabled
                && !suspended
                && !locked
                && !deleted;
    }
}
