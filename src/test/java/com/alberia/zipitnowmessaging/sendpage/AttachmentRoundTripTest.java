package com.alberia.zipitnowmessaging.sendpage;

import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.activeAccount;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.await;
import static com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest.filter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.alberia.auth.QueueAuthRequest;
import com.alberia.coms.Attachments;
import com.alberia.coms.amazon.SqsPollWakeup;
import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.DownloadAttachment;
import com.alberia.db.item.Page;
import com.alberia.db.item.PageRequest;
import com.alberia.db.item.PageUserRecipient;
import com.alberia.db.item.Priority;
import com.alberia.db.item.ResponseOptionSet;
import com.alberia.ui.ImageActivity;
import com.alberia.zipitnowmessaging.StartActivity;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.actionbar.PageActivity;
import com.alberia.zipitnowmessaging.palm.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Through the stand-in: alice pages bob with a photo attached; the upload registers it, encrypts
 * it and puts it to S3; bob's page carries it, and opening it downloads and decrypts it for the
 * image viewer, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentRoundTripTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = PageRoundTripTest.startStandIn();
	}

	@After
	public void stopServer() throws Exception {
		PageRoundTripTest.stopStandIn(server);
	}

	@Test
	public void attachedPhotoIsUploadedAndOpenedByTheRecipient() throws Exception {
		Context context = Zipit.getInstance();
		context.registerReceiver(new QueueAuthRequest(), filter(QueueAuthRequest.WAKE_ACTION, "logon"));
		context.registerReceiver(new SqsPollWakeup(), filter(SqsPollWakeup.POLL_ACTION, "poll"));
		QueueAuthRequest.requestFullAuth(context, "acme", "alice", "alice-pass", null);
		QueueAuthRequest.requestFullAuth(context, "acme", "bob", "bob-pass", null);
		AccountSession alice = await("alice logged on", () -> activeAccount("alice"));
		AccountSession bob = await("bob logged on", () -> activeAccount("bob"));

		// The photo (40 x 30) as the attachment picker leaves it: copied into the app's files.
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		byte[] jpeg = picture.toByteArray();
		File photo = new File(context.getFilesDir(), "pick/photo.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), jpeg);

		PageUserRecipient recipient = new PageUserRecipient();
		recipient.setUsername("bob");
		recipient.setAccountId(alice.getItemId());
		ResponseOptionSet options = new ResponseOptionSet();
		options.getOptions().add("Seen");
		SendPageActivity activity = Robolectric.buildActivity(SendPageActivity.class).get();
		activity.attachments.put("photo.jpg", photo);
		PageRequest sent = new SendPageTask(activity).createPageRequest(new PageRequestParams(alice.getItemId(),
				false, 60, new ArrayList<String>(), new ArrayList<>(Arrays.asList(recipient)), Priority.HIGH,
				options, "See the photo", null, null));
		assertNotNull(sent);

		Page page = await("page in bob's database", () -> PageRoundTripTest.pageOf(bob), bob);
		List<DownloadAttachment> received = Zipit.getInstance().getDatabase()
				.findAllByColumn(DownloadAttachment.class, DownloadAttachment.MESSAGE_ID, page.getMessageId());
		assertEquals(1, received.size());
		DownloadAttachment attachment = received.get(0);
		assertEquals("photo.jpg", attachment.getFilename());
		assertEquals("image/jpeg", attachment.getContentType());

		// Sender and recipient share this app: the sender's cached copy goes, as on bob's own device.
		Attachments.INSTANCE.remove(attachment.getId());
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The live page opens over the main screen.
		Intent open = await("page screen started", () -> shadowOf(start).getNextStartedActivity());
		assertEquals(PageActivity.class.getName(), open.getComponent().getClassName());
		PageActivity pageScreen = Robolectric.buildActivity(PageActivity.class, open).setup().get();
		Button attached = (Button) ((ViewGroup) pageScreen.findViewById(R.id.page_attachmentLayout)).getChildAt(0);
		assertEquals("photo.jpg", attached.getText().toString());
		attached.performClick();
		Intent viewer = shadowOf(pageScreen).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
		File preview = new File(context.getCacheDir(), "preview");
		File shown = await("photo downloaded and shown", () -> {
			File[] dirs = preview.listFiles();
			File original = dirs != null && dirs.length == 1 ? new File(dirs[0], "original.jpg") : null;
			return original != null && original.length() == jpeg.length ? original : null;
		});
		assertArrayEquals(jpeg, Files.readAllBytes(shown.toPath()));
		// the view reads the photo's size and orientation, then shows it
		SubsamplingScaleImageView view = image.findViewById(R.id.image_activity_image);
		await("photo shown", () -> view.getSWidth() == 40 && view.getSHeight() == 30 ? true : null);
	}
}
