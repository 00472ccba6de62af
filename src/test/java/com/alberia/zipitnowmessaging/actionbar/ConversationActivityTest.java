package com.alberia.zipitnowmessaging.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alberia.coms.items.AccountSession;
import com.alberia.db.item.Message2;
import com.alberia.zipitnowmessaging.Zipit;
import com.alberia.zipitnowmessaging.palm.R;
import com.alberia.zipitnowmessaging.sendpage.PageRoundTripTest;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import java.util.List;

/** App side: a reply typed in a conversation is stored and submitted to the server. */
// The reply runs last: the conversation it leaves open loads on after the test ends.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	private JobSupport.RequestLog server;

	@Before
	public void setUp() throws Exception {
		server = new JobSupport.RequestLog();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void replyIsStoredAndSubmitted() throws Exception {
		AccountSession account = JobSupport.createAccount();
		JobSupport.receive(account, JobSupport.chat("m1", "bob", "hello"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, JobSupport.startApp()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.messagelist_List);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Intent open = JobSupport.nextActivity(main);
		assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());

		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) conversation.findViewById(R.id.conversation_message)).setText("on my way");
		conversation.findViewById(R.id.send_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<Message2> messages = Zipit.getInstance().getDatabase().findAll(Message2.class);
		assertEquals(2, messages.size());
		Message2 sent = messages.get(0).isIncoming() ? messages.get(1) : messages.get(0);
		assertFalse(sent.isIncoming());
		assertEquals("on my way", sent.getText());
		String request = server.await("POST /Message/Submit ");
		assertTrue(request, request.contains("to=\"bob\"") && request.contains("on my way"));
	}

	/** A photo taken with the camera app, which answers without data when it writes to the given file, is attached. */
	@Test
	public void newPhotoIsAttached() throws Exception {
		JobSupport.createAccount();
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		shadowOf(conversation.getPackageManager()).addResolveInfoForIntent(capture, camera);
		// a device with 1 GB of storage
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
		conversation.findViewById(R.id.attachment_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choices.getListView()).performItemClick(0);
		Intent taken = shadowOf(conversation).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);

		shadowOf(conversation).receiveResult(taken, Activity.RESULT_OK, null);
		LinearLayout attached = (LinearLayout) conversation.findViewById(R.id.conversation_attachmentLayout);
		PageRoundTripTest.await("photo attached", () -> {
			shadowOf(Looper.getMainLooper()).idle();
			return attached.getChildCount() == 1 ? true : null;
		});
	}

	/** Attaching is refused when little space is free, however large the storage is. */
	@Test
	public void attachingNeedsFreeSpace() throws Exception {
		JobSupport.createAccount();
		ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		// a device with 1 GB of storage and 1 MB of it free
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 256, 256);
		conversation.findViewById(R.id.attachment_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Not enough free space", ShadowToast.getTextOfLatestToast());
	}
}
