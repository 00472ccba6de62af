/*
 * For each selected address book, asks the EventHub handler, cast to ContactBookListener, to
 * subscribe the book's account to the group by name, with a message id built from that account's
 * session.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemNotFoundException;
import com.alberia.coms.account.EventHub;
import com.alberia.coms.callbacks.ContactBookListener;
import com.alberia.coms.request.MessageIds;
import com.alberia.db.item.AddressBook;
import com.alberia.util.Task;

class SaveGroupsTask implements Task {

    final SaveGroupsListener listener;

    SaveGroupsTask(SaveGroupsListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        for (AddressBook group : listener.dialog.selectedGroups) {
            try {
                AccountSession session = group.getAccount();
                // Accounts that are both locked and expired are skipped. A failed account lookup
                // is logged and the loop moves on to the next book.
                if (session.isLocked() && session.isExpired()) {
                    continue;
                }
                ((ContactBookListener) EventHub.getInstance().getHandler()).subscribeGroup(
                        session, group.getName(), MessageIds.forRequest(session));
            } catch (ItemNotFoundException e) {
                AddressBookDialog.LOG.error(e.getMessage(), e);
            }
        }
    }
}
