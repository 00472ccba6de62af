/*
 * Reloads the address books that can serve as a contact filter and hands them to
 * ContactFilterFragment. SerialTaskQueue calls doWork to build the list and onResult to deliver
 * it, so each trigger() runs loadAddressBooks and then deliverAddressBooks, which calls
 * selectMatchingBook. The fragment's database and comsClient fields must be set before the first
 * trigger.
 */
package com.alberia.zipitnowmessaging.actionbar;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.items.ItemQueries;
import com.alberia.db.item.AddressBook;
import com.alberia.db.item.SubscriptionState;
import com.alberia.util.SerialTaskQueue;
import com.alberia.util.TaskExecutor;

import java.util.Iterator;
import java.util.List;

class AddressBookLoader extends SerialTaskQueue {
    final ContactFilterFragment owner;
    public AddressBookLoader(ContactFilterFragment filterDropdownFragment, TaskExecutor pclass) {
        super(pclass);
        this.owner = filterDropdownFragment;
    }

    /**
     * The Void argument is unused. The result is the fetched list, with rejected entries removed
     * in place through the iterator.
     */
    protected List<AddressBook> loadAddressBooks(Void blank) {
        List<AddressBook> books = owner.database.findAll(AddressBook.class, "name", true, true);
        List<AccountSession> sessions = owner.comsClient.getFlagged();
        Iterator<com.alberia.db.item.AddressBook> iter = books.iterator();
        // keep only subscribed or unmanaged books whose account is not among the flagged sessions
        while(iter.hasNext()) {
            com.alberia.db.item.AddressBook book = iter.next();
            if(book.getSubscriptionState() != SubscriptionState.SUBSCRIBED && book.getSubscriptionState() != SubscriptionState.NONE)
                iter.remove();
            else if(ItemQueries.containsId(sessions, book.getAccountId()))
                iter.remove();
        }
        return books;
    }

    protected void deliverAddressBooks(List<AddressBook> result) {
        owner.selectMatchingBook(result);
    }

    @Override
    protected Object doWork(Object o) {
        return this.loadAddressBooks((Void)o);
    }

    @Override
    protected void onResult(Object result) {
        // The cast holds because doWork always returns the list from loadAddressBooks.
        deliverAddressBooks((List<com.alberia.db.item.AddressBook>) result);
    }


}
