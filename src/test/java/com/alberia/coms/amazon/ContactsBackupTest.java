package com.alberia.coms.amazon;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.fetch;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.logOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.ItemDatabase;
import com.alberia.db.item.Contact;
import com.alberia.db.query.Query;
import com.alberia.zipitnowmessaging.ContactEditActivity;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.JobSupport;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

import standin.StandInServer;

/**
 * Through the stand-in: on a special device the private contacts are backed up to the S3 bucket
 * that /Device/PrivateXml names (after a contact is saved), and restored from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsBackupTest {
    /** The bucket and key the stand-in names for alice, and the object name of the backup. */
    private static final String BACKUP = "/zipit-private/alice-acme/private.xml/contacts";

    private StandInServer server;
    private ItemDatabase db;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setFingerprint("z4:11/RP1A/1:user/release-keys");
        server = PageRoundTripTest.startStandIn();
        // earlier tests' applications would each start a restore of their own at the logon
        JobSupport.resetLogonDispatcher();
        PageRoundTripTest.registerReceivers();
        db = Zipit.getInstance().getDatabase();
    }

    @After
    public void tearDown() throws Exception {
        PageRoundTripTest.stopStandIn(server);
    }

    private static Contact contact(String first, String backupId) {
        Contact contact = new Contact();
        contact.setFirstName(first);
        contact.setBackupId(backupId);
        return contact;
    }

    private List<Contact> privateContacts() {
        return db.findAllWhereEquals(Contact.class, "private", 1L);
    }

    @Test
    public void savedPrivateContactsAreBackedUpAndRestoredOnAFreshInstall() throws Exception {
        AccountSession alice = logOn("alice", "alice-pass");
        ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.contactEdit_firstEdit)).setText("Carol");
        Menu menu = new RoboMenu(edit);
        edit.onCreateOptionsMenu(menu);
        MenuItem save = menu.getItem(0);
        assertEquals("Save", save.getTitle());
        edit.onOptionsItemSelected(save);
        // Marked until the upload is done.
        assertTrue(alice.isBackupContacts());
        await("backup uploaded", () -> alice.isBackupContacts() ? null : true);
        String vcards = new String(fetch(server, BACKUP), StandardCharsets.UTF_8);
        assertTrue(vcards, vcards.startsWith("<") && vcards.contains("<firstname>Carol</firstname>"));

        // A fresh install holds no contacts; the restore task brings the backed up one back.
        db.deleteMatching(new Query<Contact>(Contact.class));
        ContactsDownloadTask.startRestore(alice, db, Zipit.getInstance().getEventDispatcher());
        Contact restored = await("contact restored", () -> privateContacts().isEmpty() ? null : privateContacts().get(0));
        assertEquals("Carol", restored.getFirstName());
        assertFalse(alice.isRestoreContacts());
    }

    /** A logon's restore updates the contacts the device knows by backup id and inserts the others. */
    @Test
    public void restoreUpdatesKnownContactsAndInsertsTheOthers() throws Exception {
        Contact known = contact("Old", "b-1");
        known.setPrivate(false);
        known.save();
        // as another install left it
        HttpURLConnection put = (HttpURLConnection) new URL(server.getUrl() + BACKUP).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(VCardConverter.toVCards(Arrays.asList(contact("Renamed", "b-1"), contact("Dora", "b-2")))
                .toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());

        AccountSession alice = logOn("alice", "alice-pass");
        await("restored", () -> alice.isRestoreContacts() ? null : true);
        assertEquals("Renamed", db.findAllWhereEquals(Contact.class, "docid", Contact.findDocId("b-1", db)).get(0).getFirstName());
        List<Contact> inserted = privateContacts();
        assertEquals(1, inserted.size());
        assertEquals("Dora", inserted.get(0).getFirstName());
    }

    /** With no backup on the server, a pending backup is made instead and the restore stays pending. */
    @Test
    public void withNoBackupOnTheServerThePrivateContactsAreBackedUp() throws Exception {
        contact("Bob", "b-1").save();
        AccountSession alice = logOn("alice", "alice-pass");
        alice.setBackupContacts(true);

        ContactsDownloadTask.startRestore(alice, db, Zipit.getInstance().getEventDispatcher());

        byte[] backup = await("backed up", () -> {
            try {
                return fetch(server, BACKUP);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(new String(backup, StandardCharsets.UTF_8).contains("<firstname>Bob</firstname>"));
        // The restore did not happen, so the account still waits for one.
        assertTrue(alice.isRestoreContacts());
    }
}
