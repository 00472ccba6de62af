/*
 * Runs as a Task that asks the EventHub handler, cast to ContactBookListener, to call
 * unsubscribeGroup. It passes the item's account, the first entry of addressBooks and a request id
 * from MessageIds.forRequest. Nothing is sent while that account is locked or expired.
 */
package com.alberia.zipitnowmessaging;

import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.notify.model.IntMessage;
import com.alberia.coms.request.MessageIds;
import com.alberia.db.item.AddressBook;
import com.alberia.util.Task;

import java.util.List;

/**
 * Action for an address book action
 */
class AddressBookActionTask implements Task {

    final SearchGlobalActivity activity;
    final IntMessage groupItem;
    /**
     * Must be non-empty and hold an AddressBook first: execute reads only element 0, and an empty
     * list makes get(0) throw IndexOutOfBoundsException.
     */
    final List addressBooks;

    AddressBookActionTask(SearchGlobalActivity activity, IntMessage item, List addressBooks) {
        this.activity = activity;
        this.groupItem = item;
        this.addressBooks = addressBooks;

    }

    @Override
    public void execute() {
        if (!groupItem.account.isLocked() && !groupItem.account.isExpired()) {
            ((ContactBookListener) EventHub.getInstance().getHandler()).unsubscribeGroup(groupItem.account, (AddressBook) addressBooks.get(0), MessageIds.forRequest(groupItem.account));

        }

    }

}
