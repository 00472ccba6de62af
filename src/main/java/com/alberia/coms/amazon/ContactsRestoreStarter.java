/*
 * Second step of a contacts restore: when storage info arrives, it runs a ContactsDownloadTask on
 * the info's bucket and key with an S3 client for the info's region. The parsed contacts go to a
 * ContactsRestoreCallback that holds the same session, database and dispatcher.
 */
package com.alberia.coms.amazon;

import com.alberia.coms.Callback;
import com.alberia.coms.PrivateXml;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.bus.EventDispatcher;

import java.util.List;

class ContactsRestoreStarter implements Callback<PrivateXml.Info> {

    private final AccountSession session;
    private final ItemDatabase db;
    private final EventDispatcher dispatcher;

    public ContactsRestoreStarter(AccountSession session,
                                  ItemDatabase db,
                                  EventDispatcher dispatcher) {

        this.session = session;
        this.db = db;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSuccess(PrivateXml.Info info) {

        Callback<List<Contact>> restoreCb = new ContactsRestoreCallback(session, db, dispatcher);

        new ContactsDownloadTask(info.getBucket(), info.getKey(),
                session.createS3Client(info.getRegion()), restoreCb).execute();

    }

    /**
     * If the info request fails, nothing runs and the restore flag stays set.
     */
    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable Throwable throwable) {

    }
}
