/*
 * Receives the result of a contacts upload: on success it clears the session's backup-contacts
 * flag and logs the account, and failures are ignored.
 */
package com.alberia.coms.amazon;

import com.alberia.coms.Callback;
import com.alberia.coms.items.AccountSession;

class ContactsBackupCallback implements Callback<Void> {

    private final AccountSession session;

    public ContactsBackupCallback(AccountSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(Void response) {

        // the contacts have been backed up
        session.setBackupContacts(false);

        ContactsBackupTask.LOG.debug("Backed up contacts for " +
                session.getUsername() +
                "-" +
                session.getCac());
    }

    /**
     * Failure does nothing, so the session's backup flag stays as it was.
     */
    @Override
    public void onFailure(@org.jetbrains.annotations.NotNull Throwable throwable) {

    }

}
