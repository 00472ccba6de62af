/*
 * Downloads the "contacts" object from S3 and parses its vcards XML back into Contact objects
 * through VCardConverter. startRestore begins the restore chain: PrivateXml fetches storage info,
 * ContactsRestoreStarter runs this task, and ContactsRestoreCallback writes the result to the
 * database.
 */
package com.alberia.coms.amazon;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.mycila.xmltool.XMLDoc;
import com.mycila.xmltool.XMLTag;
import com.alberia.coms.Callback;
import com.alberia.coms.PrivateXml;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.db.sql.SqlStrings;
import com.alberia.bus.EventDispatcher;
import com.alberia.zipitnowmessaging.Zipit;

import java.util.List;

import org.apache.log4j.Logger;

public class ContactsDownloadTask extends S3DownloadTask<List<Contact>> {

    static final Logger LOG = Logger.getLogger(ContactsDownloadTask.class);

    public ContactsDownloadTask(String bucket, String keyPrefix,
                                AmazonS3 s3,Callback<List<Contact>> callback) {
        super("contacts", bucket, keyPrefix, s3, callback);
    }

    @Override
    protected List<Contact> parseObject(S3Object so) {
        return parseContacts(so);
    }

    /**
     * Quotes a value through SqlStrings for use as an SQL literal; ContactsRestoreCallback uses it
     * to build its UPDATE statement.
     */
    static String escape(String value) {
        return SqlStrings.quote(value);
    }

    protected List<Contact> parseContacts(S3Object so) {

        // A parse failure throws inside doInBackground, so S3DownloadTask reports it through
        // onFailure.
        XMLTag vals = XMLDoc.from(so.getObjectContent(), true);

        return VCardConverter.fromVCards(vals);
    }

    public static void startRestore(AccountSession session, ItemDatabase db, EventDispatcher dispatcher) {
        PrivateXml privateXml = new PrivateXml(Zipit.getInstance().getHttpClient(), session);
        privateXml.infoAsync(new ContactsRestoreStarter(session, db, dispatcher), null);
    }
}
