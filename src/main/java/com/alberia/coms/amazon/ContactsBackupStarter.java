/*
 * Second step of a contacts backup: once the account's storage info arrives, it starts a
 * ContactsBackupTask that uploads the held contacts to the info's bucket and key. The upload uses
 * an S3 client for the info's region and reports to a ContactsBackupCallback.
 */
package com.alberia.coms.amazon;

import com.alberia.coms.Callback;
import com.alberia.coms.PrivateXml;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Contact;

import java.util.List;

class ContactsBackupStarter implements Callback<PrivateXml.Info> {

    private final List<Contact> contacts;
    private final AccountSession session;

    public ContactsBackupStarter(AccountSession session, List<Contact> contacts) {

        this.session = session;
        this.contacts = contacts;
    }

    @Override
    public void onSuccess(PrivateXml.Info info) {

        Callback<Void> backupCb = new ContactsBackupCallback(session);

        new ContactsBackupTask(contacts, info.getBucket(), info.getKey(),
                session.createS3Client(info.getRegion()), backupCb).execute();

    }

    /**
     * If the info request fails, the backup ends silently.
     */
    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable throwable) {

    }
}
