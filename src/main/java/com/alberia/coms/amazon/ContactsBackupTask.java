/*
 * Serializes contacts to a vcards XML document and uploads it to S3 under the name "contacts"
 * through StreamUploadTask. startBackup begins the chain: it asks PrivateXml for storage info
 * asynchronously, ContactsBackupStarter then builds and runs this task, and ContactsBackupCallback
 * finishes it.
 */
package com.alberia.coms.amazon;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.alberia.coms.Callback;
import com.alberia.coms.PrivateXml;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.Zipit;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.log4j.Logger;

public class ContactsBackupTask extends StreamUploadTask {

    static final Logger LOG = Logger.getLogger(ContactsBackupTask.class);

    public ContactsBackupTask(List<Contact> contacts,
                              String bucket, String keyPrefix, AmazonS3 s3, Callback<Void> callback) {

        super("contacts", buildPayload(contacts), bucket, keyPrefix, s3, callback);
    }

    /**
     * Static so it can run inside the super call. The content length is taken from the byte array
     * so the stream's size is declared before the upload.
     */
    static UploadPayload buildPayload(List<Contact> contacts) {

        byte[] vals = VCardConverter.toVCards(contacts).toBytes();
        ByteArrayInputStream stream = new ByteArrayInputStream(vals);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(vals.length);

        // Requests AES-256 server-side encryption for the stored object.
        metadata.setServerSideEncryption(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

        return new UploadPayload(stream, metadata);
    }

    public static void startBackup(List<Contact> contacts, AccountSession session) {
        Zipit zipApp = Zipit.getInstance();
        PrivateXml privateXml = new PrivateXml(zipApp.getHttpClient(), session);

        privateXml.infoAsync(new ContactsBackupStarter(session, contacts), null);
    }
}
