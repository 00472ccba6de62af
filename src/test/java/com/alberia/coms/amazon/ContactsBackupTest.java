package com.alberia.coms.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.alberia.coms.HttpPeer;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.zipitnowmessaging.ContactEditActivity;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBuild;

/**
 * J17: on a special device the private contacts are backed up to the S3 bucket that
 * /Device/PrivateXml names (after a contact is saved), and restored from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsBackupTest {
    private static final String INFO = "<Info bucket=\"contacts-bucket\" key=\"/backup/alice\" region=\"us-east-1\"/>";

    private HttpPeer peer;
    private AccountSession alice;
    private ItemDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setFingerprint("z4:11/RP1A/1:user/release-keys");
        peer = new HttpPeer(request -> request.path.equals("/Device/PrivateXml")
                ? new HttpPeer.Response(200, INFO)
                : HttpPeer.stored(request));
        alice = StartTest.createActiveAccount("alice");
        alice.setDeviceToken("zipit-token");
        db = Zipit.getInstance().getDatabase();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    private static Contact contact(String first, String backupId) {
        Contact contact = new Contact();
        contact.setFirstName(first);
        contact.setBackupId(backupId);
        return contact;
    }

    @Test
    public void savingAPrivateContactBacksUpAllPrivateContacts() throws Exception {
        contact("Bob", "b-1").save();
        ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.contactEdit_firstEdit)).setText("Carol");
        Menu menu = new RoboMenu(edit);
        edit.onCreateOptionsMenu(menu);
        MenuItem save = menu.getItem(0);
        assertEquals("Save", save.getTitle());
        edit.onOptionsItemSelected(save);
        // Marked until the upload is done.
        assertTrue(alice.isConnected());

        HttpPeer.Request info = peer.await(1);
        assertEquals("POST /Device/PrivateXml", info.toString());
        assertEquals("zipit-token", info.headers.get("Zipit-Auth-Token"));
        HttpPeer.Request upload = peer.await(2);
        assertEquals("PUT /contacts-bucket/backup/alice/contacts", upload.toString());
        assertEquals("AES256", upload.headers.get("x-amz-server-side-encryption"));
        String vcards = upload.text();
        assertTrue(vcards, vcards.contains("<firstname>Bob</firstname>") && vcards.contains("<firstname>Carol</firstname>"));

        for (int i = 0; i < 50 && alice.isConnected(); i++) {
            HttpPeer.settle();
        }
        assertFalse(alice.isConnected());
    }

    @Test
    public void restoreUpdatesKnownContactsAndInsertsTheOthers() throws Exception {
        Contact known = contact("Old", "b-1");
        known.setPrivate(false);
        known.save();
        String backup = VCardConverter.toVCards(Arrays.asList(contact("Renamed", "b-1"), contact("Dora", "b-2"))).toString();
        peer.answer(request -> request.path.equals("/Device/PrivateXml")
                ? new HttpPeer.Response(200, INFO)
                : new HttpPeer.Response(200, backup, "Content-Type: application/xml"));
        assertTrue(alice.isEncrypted());

        ContactsDownloadTask.startRestore(alice, db, Zipit.getInstance().getEventDispatcher());

        assertEquals("POST /Device/PrivateXml", peer.await(1).toString());
        assertEquals("GET /contacts-bucket/backup/alice/contacts", peer.await(2).toString());
        for (int i = 0; i < 50 && alice.isEncrypted(); i++) {
            HttpPeer.settle();
        }
        assertFalse(alice.isEncrypted());
        assertEquals("Renamed", db.findAllWhereEquals(Contact.class, "docid", Contact.findDocId("b-1", db)).get(0).getFirstName());
        List<Contact> inserted = db.findAllWhereEquals(Contact.class, "private", 1L);
        assertEquals(1, inserted.size());
        assertEquals("Dora", inserted.get(0).getFirstName());
    }

    @Test
    public void withNoBackupOnTheServerThePrivateContactsAreBackedUp() throws Exception {
        contact("Bob", "b-1").save();
        alice.setOptedOut(true);
        peer.answer(request -> request.path.equals("/Device/PrivateXml") ? new HttpPeer.Response(200, INFO)
                : request.method.equals("GET") ? new HttpPeer.Response(404, "<Error><Code>NoSuchKey</Code></Error>")
                : HttpPeer.stored(request));

        ContactsDownloadTask.startRestore(alice, db, Zipit.getInstance().getEventDispatcher());

        assertEquals("GET /contacts-bucket/backup/alice/contacts", peer.await(2).toString());
        assertEquals("POST /Device/PrivateXml", peer.await(3).toString());
        HttpPeer.Request upload = peer.await(4);
        assertEquals("PUT /contacts-bucket/backup/alice/contacts", upload.toString());
        assertTrue(upload.text().contains("<firstname>Bob</firstname>"));
        // The restore did not happen, so the account still waits for one.
        assertTrue(alice.isEncrypted());
    }
}
