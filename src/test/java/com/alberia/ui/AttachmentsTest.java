package com.alberia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.alberia.coms.Attachments;
import com.alberia.coms.items.AccountSession;
import com.alberia.zipitnowmessaging.StartTest;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.alberia.zipitnowmessaging.actionbar.ConversationActivity;
import com.alberia.zipitnowmessaging.sendpage.SendPageActivity;
import com.alberia.zipitnowmessaging.sendpage.ShareChooser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A shared file comes in through ShareChooser and goes to the page or chat
 * composer; an attachment is stored encrypted and ImageActivity shows it decrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    private static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");
    private AccountSession alice;

    @Before
    public void setUp() {
        alice = StartTest.createActiveAccount("alice");
    }

    private static Intent share(Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, stream);
    }

    private static Intent choose(Intent share, int position) {
        ShareChooser chooser = Robolectric.buildActivity(ShareChooser.class, share).setup().get();
        ListView list = chooser.getListView();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void sharedImageGoesToTheChatOrPageComposer() {
        // Without a paging account only chat is offered.
        Intent chat = choose(share(PHOTO), 0);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertEquals("image/jpeg", chat.getType());
        assertEquals(PHOTO, chat.getParcelableExtra(Intent.EXTRA_STREAM));

        alice.setPagingPermission(true);
        Intent page = choose(share(PHOTO), 0);
        assertEquals(SendPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PHOTO, page.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(ConversationActivity.class.getName(), choose(share(PHOTO), 1).getComponent().getClassName());
    }

    @Test
    public void theAppsOwnFilesAndMissingStreamsAreNotShared() {
        File own = new File(Zipit.getInstance().getApplicationInfo().dataDir, "databases/zipit.db");
        for (Intent share : new Intent[] { share(Uri.fromFile(own)), share(null) }) {
            ShareChooser chooser = Robolectric.buildActivity(ShareChooser.class, share).setup().get();
            assertTrue(chooser.isFinishing());
            assertEquals("Attachment missing", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(chooser).getNextStartedActivity());
        }
    }

    @Test
    public void storedImageIsEncryptedAndShownDecrypted() throws Exception {
        byte[] jpeg = new byte[4096];
        new java.util.Random(7).nextBytes(jpeg);
        jpeg[0] = (byte) 0xFF;
        jpeg[1] = (byte) 0xD8;
        Attachments.INSTANCE.put("att-1", new ByteArrayInputStream(jpeg));
        byte[] stored = Files.readAllBytes(Attachments.INSTANCE.localFile("att-1").toPath());
        assertFalse(java.util.Arrays.equals(jpeg, java.util.Arrays.copyOf(stored, jpeg.length)));

        ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
                ImageActivityCompanion.INSTANCE.intent(Zipit.getInstance(), "att-1", alice, "msg-1")).setup().get();
        File preview = new File(Zipit.getInstance().getCacheDir(), "preview");
        File shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            File[] dirs = preview.listFiles();
            if (dirs != null && dirs.length == 1 && new File(dirs[0], "original.jpg").length() == jpeg.length) {
                shown = new File(dirs[0], "original.jpg");
            }
            Thread.sleep(50);
        }
        assertArrayEquals(jpeg, Files.readAllBytes(shown.toPath()));
        SubsamplingScaleImageView view = image.findViewById(R.id.image_activity_image);
        for (int i = 0; i < 40 && !view.hasImage(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(view.hasImage());
        assertEquals("Image", image.getTitle());
    }
}
