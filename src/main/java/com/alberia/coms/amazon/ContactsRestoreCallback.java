/*
 * Applies downloaded contacts to the local database. A contact whose backup id matches a stored
 * row updates that row by SQL and posts a Delay event for it; any other contact is saved as a new
 * private contact. It then clears the session's restore flag and, on a special device with contact
 * backup wanted, starts a backup of all private contacts. On failure, a 404 or 403 from S3 is
 * taken to mean no backup exists and leads to the same backup step; other errors are only logged.
 */
package com.alberia.coms.amazon;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.alberia.coms.Callback;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.events.Delay;
import com.alberia.bus.EventDispatcher;
import com.alberia.util.DeviceCheck;

import java.util.List;

class ContactsRestoreCallback implements Callback<List<Contact>> {

    private final EventDispatcher dispatcher;
    private final ItemDatabase db;
    private final AccountSession session;

    ContactsRestoreCallback(AccountSession session, ItemDatabase db,
                            EventDispatcher dispatcher) {
        this.session = session;
        this.db = db;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onSuccess(List<Contact> response) {

        for (Contact restoredContact : response) {
            // check if there's a contact to update
            String backupId = restoredContact.getBackupId();
            // Looks up the local row by backup id; INVALID_ID means there is no match.
            long docId = Contact.findDocId(backupId, db);

            if (docId != ItemDatabase.INVALID_ID) {
                // Each text value goes through escape so that quotes in contact data stay inside
                // the SQL literals, and docId is a long formatted with %d. Only these eleven
                // columns are updated, so location, cellphone, jid and username of an existing row
                // keep their local values.
                String sql = String.format(
                        "UPDATE contacts_v3 SET " +
                                "custom1 = %s, custom2 = %s, department = %s, firstName = %s, " +
                                "homephone = %s, " +
                                "lastName = %s, officephone = %s, otheremail = %s, otherphone = %s, " +
                                "role = %s, title = %s " +
                                "WHERE docid = %d",
                        ContactsDownloadTask.escape(restoredContact.getCustom1()),
                        ContactsDownloadTask.escape(restoredContact.getCustom2()),

                        ContactsDownloadTask.escape(restoredContact.getDepartment()),
                        ContactsDownloadTask.escape(restoredContact.getFirstName()),

                        ContactsDownloadTask.escape(restoredContact.getHomePhone()),

                        ContactsDownloadTask.escape(restoredContact.getLastName()),
                        ContactsDownloadTask.escape(restoredContact.getOfficePhone()),
                        ContactsDownloadTask.escape(restoredContact.getOtherEmail()),
                        ContactsDownloadTask.escape(restoredContact.getOtherPhone()),

                        ContactsDownloadTask.escape(restoredContact.getRole()),
                        ContactsDownloadTask.escape(restoredContact.getTitle()),

                        docId);

                db.execSql(sql);

                dispatcher.post(new Delay(docId));

            } else {

                // insert entries that don't exist in db
                restoredContact.setPrivate(true);
                // New contacts are marked private before saving, which puts them in the set that
                // the later backup query selects with private = 1.
                restoredContact.save();
            }
        }

        // Cleared after the whole list is applied, including when the list is empty.
        session.setRestoreContacts(false);
        ContactsDownloadTask.LOG.debug("Restored contacts");

        // back up the contacts currently in the database
        if (DeviceCheck.isSpecialDevice() && session.isBackupContacts()) {
            // Backs up the merged result, so the stored copy holds both the restored contacts and
            // the private ones already on the device.
            ContactsBackupTask.startBackup(db.findAllWhereEquals(
                    Contact.class, "private", 1L
            ), session);
        }
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.NotNull Throwable throwable) {

        // S3DownloadTask hands over the S3 exception itself. Status 404 and 403 are both treated as
        // no backup existing.
        Throwable cause = throwable;
        // no backup to restore from: back up the contacts from the database instead
        if (cause instanceof AmazonS3Exception &&
                (((AmazonS3Exception) cause).getStatusCode() == 404 ||
                        ((AmazonS3Exception) cause).getStatusCode() == 403)) {

            ContactsDownloadTask.LOG.error("Contacts backup does not exist for " +
                    session.getUsername() +
                    "-" +
                    session.getCac());

            if (DeviceCheck.isSpecialDevice() && session.isBackupContacts()) {
                ContactsBackupTask.startBackup(db.findAllWhereEquals(
                        Contact.class, "private", 1L
                ), session);
            }

        } else {

            // Any other error leaves the restore flag set.
            ContactsDownloadTask.LOG.error(throwable.getMessage(), throwable);
        }
    }
}
